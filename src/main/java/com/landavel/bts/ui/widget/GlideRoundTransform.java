/*
 * Glide bitmap transformation that redraws an image with rounded corners at its original size. The
 * radius is fixed in pixels at construction. equals, hashCode and the disk cache key all derive
 * from it, so images rounded with different radii are cached separately.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private float radius = 0f;
    private static final String ID = "com.landavel.bts.glide.GlideRoundTransform";
    public GlideRoundTransform(Context context) {
        this(context, 4);//默认圆角大小为4dp
    }
    /**
     * The dp to px conversion uses the system display density, not the given context; at density
     * 3, the default 4 dp gives a 12 px radius.
     */
    public GlideRoundTransform(Context context, int dp) {
        //获取设备的像素密度，用于转为成PX
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is ignored, so the result keeps the source's dimensions.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;
        // Reuses a pooled bitmap of the same size when one is available, and allocates a new one
        // otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        //将原始的Bitmap通过BitmapShader转为成BitmapDrawable
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Only the rounded rectangle is drawn with the clamped source shader, so the pixels
        // outside its corners never receive source pixels.
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);//绘制圆角的BitmapDrawable
        return result;
    }
    //以下都是cachekey需要现在的参数，随便搞一个路径字符串算了
    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundTransform) {
            GlideRoundTransform that = (GlideRoundTransform) o;
            return radius == that.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + radius).hashCode();
    }

    /**
     * The disk key uses the same string as hashCode, so changing the radius gives a separate disk
     * cache entry.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + radius).getBytes());
    }
}
