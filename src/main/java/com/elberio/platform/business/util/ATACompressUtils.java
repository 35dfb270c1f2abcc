/*
 * Shrinks a photo for upload. It decodes the image subsampled so the long side is at most 1280
 * pixels and rotates it upright from its EXIF orientation. It then lowers JPEG quality in steps
 * until the bytes fit a size limit.
 */
package com.elberio.platform.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ATACompressUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * 读入图片，长边缩到1280像素以内、按拍摄方向转正，再降低JPEG质量直到不超过 maxKb 千字节
     */
    public static byte[] getimage(String srcPath, int maxKb) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int sample = 1;
        // The sample doubles while the long side still exceeds MAX_SIDE: a 4000x3000 image gives
        // 4000, then 2000, then 1000, so sample is 4. If the bounds read fails the sizes are
        // negative, sample stays 1, and the full decode returns null.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            throw new IOException("不是图片: " + srcPath);
        }
        int degree = readDegree(srcPath);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 90, 80 and down to 10. A maxKb of 200 means 204800 bytes, and at quality 10
        // the loop stops whatever the size.
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return out.toByteArray();
    }

    private static int readDegree(String path) {
        try {
            // Only the three plain rotations map to degrees; mirrored orientations and unreadable
            // files give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
