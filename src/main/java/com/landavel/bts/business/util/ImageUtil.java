/*
 * Builds watermarked Android bitmaps: a smaller bitmap or a line of text placed at a corner, the
 * centre or a padded spot on a copy of a source bitmap, and photo stamps made of a wrapped
 * address, a time stamp, a rule and an optional logo, all sized from the image width. The position
 * methods turn dp paddings into pixel offsets with dp2px and pass them to one of two private
 * drawers, createWaterMaskBitmap for bitmaps and drawTextToBitmap for text. The address stamps
 * share drawWrappedText, which stacks rows upward from a bottom baseline and returns the row count
 * used to place everything above. bitmapWithWaterMarkLogo loads an image from a path, picks a
 * layout by a type string, writes a JPEG to a path from getOutputMediaFileString and returns an
 * ImageIcon holding that path. Unit conversions and rendering a View into a bitmap complete the
 * class.
 */
package com.landavel.bts.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.View.MeasureSpec;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every member is static and no field exists, so each call depends only on its arguments and the
 * Context resources it reads.
 */
public class ImageUtil {


    /**
     * 图片上添加图片
     *
     * @param src        原图
     * @param watermark  水印
     * @param paddingLeft 距离左边的距离
     * @param paddingTop  距离顶部的距离
     * @return 加水印后的地图
     */
    public static Bitmap createWaterMaskLeftTop(Context context,
                                                Bitmap src,
                                                Bitmap watermark,
                                                int paddingLeft,
                                                int paddingTop) {
        // The paddings arrive in dp and become pixels here; at density 2.0 a paddingLeft of 10
        // becomes (int)(10 * 2 + 0.5) = 20 px.
        return createWaterMaskBitmap(context,src, watermark, dp2px(context,paddingLeft), dp2px(context,paddingTop));
    }

    /**
     * Draws src at the origin and watermark at the given pixel offset onto a new ARGB_8888 bitmap
     * of src's size, and returns that bitmap. Callers pass already converted pixel offsets.
     * Offsets may be negative or past the edges, and then the parts of the watermark outside the
     * canvas are clipped.
     */
    private static Bitmap createWaterMaskBitmap(Context context,Bitmap src,
                                                Bitmap watermark,
                                                int paddingLeft,
                                                int paddingTop) {
        // Only src is checked here, and a null src gives null before any bitmap is allocated.
        if (src == null) {
            return null;
        }
        // The output takes src's size, so a watermark larger than src never enlarges the result.
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建一个bitmap
        Bitmap newb = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        // 将该图片作为画布
        Canvas canvas = new Canvas(newb);
        // 在画布 0，0坐标上开始绘制原始图片
        canvas.drawBitmap(src, 0, 0, null);
        // 在画布上绘制水印图片
        canvas.drawBitmap(watermark, paddingLeft, paddingTop, null);
       // 保存
        canvas.save();
        canvas.restore();
        // src is only read by drawBitmap, so the caller still owns it and may draw or recycle it
        // afterwards.
        return newb;
    }


    /**
     * 图片上添加图片
     *
     * @param src        原图
     * @param watermark  水印
     * @param paddingRight 距离右边的距离
     * @param paddingBottom  距离底部的距离
     * @return 加水印后的地图
     */
    public static Bitmap createWaterMaskRightBottom(
            Context context,
            Bitmap src,
            Bitmap watermark,
            int paddingRight,
            int paddingBottom) {
        // The watermark's right edge sits paddingRight dp from the right edge. For example, with
        // src 1080 px wide, watermark 200 px wide and 10 dp at density 3 (30 px), x = 1080 - 200 -
        // 30 = 850. src and watermark are read before any null check, so a null for either throws
        // here.
        int width = src.getWidth() - watermark.getWidth()-dp2px(context,paddingRight);
        // Same rule for the vertical axis, so the watermark's bottom edge ends paddingBottom dp
        // above the bottom of src.
        int height =src.getHeight() - watermark.getHeight()-dp2px(context,paddingBottom);
        return createWaterMaskBitmap(context,src, watermark,width,height);
    }


    /**
     * 图片上添加图片
     *
     * @param src        原图
     * @param watermark  水印
     * @param paddingRight 距离右边的距离
     * @param paddingTop  距离顶部的距离
     * @return 加水印后的地图
     */
    public static Bitmap createWaterMaskRightTop(
            Context context,
            Bitmap src,
            Bitmap watermark,
            int paddingRight,
            int paddingTop) {
        // The right edge is computed as in the right-bottom case, while the top is simply the
        // converted top padding.
        int width = src.getWidth() - watermark.getWidth()-dp2px(context,paddingRight);
        int height = dp2px(context,paddingTop);
        return createWaterMaskBitmap(context,src, watermark,width,height);
    }


    /**
     * 图片上添加图片
     *
     * @param src        原图
     * @param watermark  水印
     * @param paddingLeft 距离左边的距离
     * @param paddingBottom  距离底部的距离
     * @return 加水印后的地图
     */
    public static Bitmap createWaterMaskLeftBottom(
            Context context,
            Bitmap src,
            Bitmap watermark,
            int paddingLeft,
            int paddingBottom) {
        // The left offset is the converted padding, and the top is chosen so the watermark's
        // bottom rests paddingBottom dp above the bottom of src.
        int width = dp2px(context,paddingLeft);
        int height =src.getHeight() - watermark.getHeight()-dp2px(context,paddingBottom);
        return createWaterMaskBitmap(context,src, watermark,width, height);
    }



    /**
     * 图片上添加图片
     *
     * @param src        原图
     * @param watermark  水印
     * @return 加水印后的地图
     */
    public static Bitmap createWaterMaskCenter(Context context,Bitmap src, Bitmap watermark) {
        // The target size is 350 x 500 dp in pixels, for example 700 x 1000 at density 2.0.
        float density = context.getResources().getDisplayMetrics().density;
      // Centring happens on the scaled copy, so the returned bitmap has the scaled size, not src's
      // size. The watermark itself is not scaled.
      Bitmap  sourceFileBitmap=scaleWithWH(src, 350*density,500*density);
        // Both offsets come from the scaled bitmap. A 700 x 1000 result with a 100 x 100 watermark
        // gives (300, 450).
        int width = (sourceFileBitmap.getWidth() -  watermark.getWidth()) / 2;
        int height =  (sourceFileBitmap.getHeight() - watermark.getHeight()) / 2;
        return createWaterMaskBitmap(context,sourceFileBitmap,watermark,width,height);
    }


    /**
     * Each text helper builds an anti-aliased paint with the dp text size, measures the text's
     * bounds and computes a baseline position for drawTextToBitmap. Canvas.drawText takes y as the
     * baseline, so the top placements add the text height to the top padding.
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int textSizeDp, int color, int paddingLeft, int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context,textSizeDp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // With a top padding of 30 px and text bounds 40 px high, the baseline is at 70, so the
        // glyphs span roughly 30 to 70.
        return drawTextToBitmap(context, bitmap, text, paint, bounds, dp2px(context,paddingLeft), dp2px(context,paddingTop)+bounds.height());
    }


    /**
     * The baseline is placed paddingBottom dp above the bottom, so descenders hang into that
     * padding. x puts the measured right edge of the text paddingRight dp from the right edge.
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int textSizeDp, int color,int paddingRight,int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context,textSizeDp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds, bitmap.getWidth()-bounds.width()-dp2px(context,paddingRight), bitmap.getHeight()-dp2px(context,paddingBottom));
    }


    /**
     * x follows the right-bottom rule, and y follows the left-top rule of top padding plus text
     * height.
     */
    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text, int textSizeDp, int color,int paddingRight,int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context,textSizeDp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds, bitmap.getWidth()-bounds.width()-dp2px(context,paddingRight), dp2px(context,paddingTop)+bounds.height());
    }


    /**
     * x is the left padding, and the baseline sits paddingBottom dp above the bottom edge.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int textSizeDp, int color,int paddingLeft,int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context,textSizeDp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds, dp2px(context,paddingLeft), bitmap.getHeight()-dp2px(context,paddingBottom));
    }


    /**
     * 居中绘制
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int textSizeDp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context,textSizeDp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The text box is centred on both axes. For a bitmap 1000 px high and text 40 px high, the
        // baseline is (1000 + 40) / 2 = 520, so the glyphs span about 480 to 520.
        return drawTextToBitmap(context, bitmap, text, paint, bounds, (bitmap.getWidth() - bounds.width()) / 2, (bitmap.getHeight() + bounds.height()) / 2);
    }


    /**
     * Scales the bitmap to the 350 x 500 dp target, copies it as a mutable ARGB_8888 bitmap and
     * draws the text with its baseline at (paddingLeft, paddingTop) in the copy's pixels. The
     * caller's paint gains dither and bitmap filtering. An OutOfMemoryError during the copy or the
     * draw yields null, so callers must handle a null result.
     */
    private static Bitmap drawTextToBitmap(Context context,
                                           Bitmap bitmap,
                                           String txt,
                                           Paint paint,
                                           Rect bounds,
                                           int paddingLeft,
                                           int paddingTop) {

        float density = context.getResources().getDisplayMetrics().density;
        // The scaling runs outside the try below, so an OutOfMemoryError raised here still
        // propagates to the caller.
        Bitmap sourceFileBitmap=scaleWithWH(bitmap, 350*density,500*density);
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些

        android.graphics.Bitmap.Config bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        try {
            // A Canvas refuses to wrap an immutable bitmap, so drawing needs this mutable copy.
            // The scaled bitmap itself is left untouched.
            Bitmap bitmap22 = sourceFileBitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap22);

            //将文字绘制到画布上
            if (txt != null) {
                // The text is drawn with the caller's paint at the given baseline offsets.
                canvas.drawText(txt, paddingLeft, paddingTop, paint);
            }
            // 保存所有的元素
            canvas.save();
            canvas.restore();
            return bitmap22;
        } catch (OutOfMemoryError e) {
            // A garbage-collection hint is issued before giving up. The method then returns null
            // rather than the unmarked image.
            System.gc();
            return null;
        }
    }



    /**
     * bitmap 加水印
     *
     * @param src
     *            源图
     * @param watermark
     *            水印
     */
    public static Bitmap watermarkBitmap(Context context,Bitmap src, Bitmap watermark,  String txt) {
        // Returns null for a null src. Otherwise the result is a new bitmap of src's size carrying
        // an optional faint logo and an optional block of wrapped red text.
        if (src == null) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        // create the new blank bitmap
        try {
            // RGB_565 has no alpha channel, so any transparency in src is lost in this result,
            // unlike the ARGB_8888 outputs of the other methods.
            Bitmap newb = Bitmap.createBitmap(w, h, Config.RGB_565);// 创建一个新的和SRC长度宽度一样的位图
            Canvas cv = new Canvas(newb);
            cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
            Paint paint = new Paint();

            if (watermark != null) {
                int ww = watermark.getWidth();
                int wh = watermark.getHeight();
                // An alpha of 50 out of 255 draws the logo at about 20% opacity.
                paint.setAlpha(50);
                // The logo's top-left corner is w - ww + 5, h - wh + 5, so it is anchored 5 px
                // beyond the bottom-right corner, and those 5 px columns and rows fall outside the
                // canvas.
                cv.drawBitmap(watermark, w - ww + 5, h - wh + 5, paint);// 在src的右下角画入水印
            }

            //将文字绘制到画布上
            if (txt != null) {
                // The text is bold, red and 30 dp. The StaticLayout wraps it to the full bitmap
                // width and draws it from the canvas origin at the top-left, because the canvas is
                // not translated.
                Typeface font = Typeface.create("宋体", Typeface.BOLD);
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.RED);
                textPaint.setTypeface(font);
                textPaint.setTextSize(dp2px(context, 30));

                StaticLayout sl = new StaticLayout(txt, textPaint, w,
                        Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                sl.draw(cv);
            }
            // 保存所有的元素
            cv.save();
            cv.restore();
            return newb;
        } catch (OutOfMemoryError e) {
            // Any allocation or drawing failure from OutOfMemoryError ends in null instead of a
            // partial image.
            System.gc();
            return null;
        }
    }

    /**
     * Stretches src to the target size without keeping its aspect ratio. A zero target or a null
     * src returns src itself. Landscape sources swap the two targets, so the longer side gets h.
     * The result is a filtered copy made through a scaling matrix.
     */
    public static Bitmap scaleWithWH(Bitmap src, double w, double h) {
        if (w == 0 || h == 0 || src == null) {
            return src;
        } else {
            // 记录src的宽高
            int width = src.getWidth();
            int height = src.getHeight();
            // 创建一个matrix容器
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float scaleWidth;
            float scaleHeight;
            // For landscape input the targets swap sides: 1000 x 500 with w 700, h 1000 gives
            // scaleWidth 1.0 and scaleHeight 1.4, so the result is 1000 x 700.
            if (width > height) {
                scaleWidth = (float) (h / width);
                scaleHeight = (float) (w / height);
            } else {
                // Portrait and square sources map straight to w x h; for example, 600 x 800 with w
                // 700 and h 1000 scales by about 1.167 and 1.25.
                scaleWidth = (float) (w / width);
                scaleHeight = (float) (h / height);

            }
            // 开始缩放
            matrix.postScale(scaleWidth, scaleHeight);
            // 创建缩放后的图片
            return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
    }


    /**
     * Draws text wrapped at width, its last row on the baseline bottomY and each earlier row one
     * lineHeight higher. Returns the number of rows.
     */
    private static int drawWrappedText(Canvas canvas, String text, Paint paint, int x, int bottomY, int width, int lineHeight) {
        // The StaticLayout is used only to find the break positions. Each row is drawn with
        // canvas.drawText over its character range, so the spacing between rows is the caller's
        // lineHeight rather than the font's own line height.
        StaticLayout layout = new StaticLayout(text, new TextPaint(paint), width,
                Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int lines = layout.getLineCount();
        for (int i = 0; i < lines; i++) {
            // Row i gets baseline bottomY - lineHeight * (lines - 1 - i). With 3 rows, bottomY
            // 1000 and lineHeight 50, the baselines are 900, 950 and 1000.
            canvas.drawText(text, layout.getLineStart(i), layout.getLineEnd(i), x, bottomY - lineHeight * (lines - 1 - i), paint);
        }
        return lines;
    }

    /**
     * 根据手机分辨率从dp转pix
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px. Negative values are truncated
        // toward zero.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机分辨率从px转sp
     */
    public static int px2sp(float pxValue, Context context) {
        // scaledDensity includes the user's font-size preference, so the same px value yields a
        // smaller sp when the system font is enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 像素转dip
     */
    public static int px2dip(Context context, float pxValue) {
        // This is the inverse of dp2px, with the same rounding. For example, 45 px at density 3
        // gives 15 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Copies src into an ARGB_8888 bitmap and writes the watermark string over it in bold red at
     * the left edge with its baseline at y 20. A null src throws at the first getWidth call.
     */
    public static Bitmap createBitmap(Bitmap src,
                                      String watermark) {

        int w = src.getWidth();
        int h = src.getHeight();
        // create the new blank bitmap
        Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        Paint paint = new Paint();
        Typeface font = Typeface.create("宋体", Typeface.BOLD);
        paint.setColor(Color.RED);
        paint.setTypeface(font);
        // The size 42 is in raw pixels, not dp, so the text looks smaller on denser screens than
        // the dp-based helpers' text does.
        paint.setTextSize(42);
        cv.drawBitmap(src, 0, 0, paint);// 在 0，0坐标开始画入

        cv.drawText(watermark, 0, 20, paint);
        // 保存
        cv.save();
        cv.restore();
        return newb;
    }

    /**
     * 图片上添加图片
     *
     * @param src        原图
     * @param logo  水印
     * @return 加水印后的地图
     */
    public static Bitmap addWaterMark(Context context,Bitmap src,  Bitmap logo) {
        // The application context is used only to read the fill color resource.
        Context localContext = context.getApplicationContext();

        // Both margins derive from the width alone, so a 1080 px wide photo gets 1080 / 21 = 51 px
        // on the left and at the bottom.
        int ritianPadding_left = src.getWidth() / 21;//定义左边图片文字的坐标
        int ritianPadding_bottom = src.getWidth() / 21;//定义底部照片文字的坐标

        int w = src.getWidth();
        int h = src.getHeight();

        int left_start=ritianPadding_left;
        int bottom_start=h-ritianPadding_bottom;

        Bitmap icon_dengjilogo = Bitmap.createBitmap(w, h,
                Config.ARGB_8888);
        Canvas canvas = new Canvas(icon_dengjilogo);
        // The fill goes down first and src is drawn over it at the same size, so the fill shows
        // only through src pixels that are not opaque.
        canvas.drawColor(localContext.getResources().getColor(R.color.transparent));
        canvas.drawBitmap(src, 0, 0, null);

        if(logo!=null){
            int watermarkWidth= logo.getWidth();
            int watermarkHeight= logo.getHeight();
            // The logo height is capped at one sixth of the height inside the margins, and the
            // width at half the width inside the margins, and the logo is never enlarged. For
            // example, 1080 x 1440 with padding 51 gives caps of 223 and 489, so a 600 x 300 logo
            // scales by 0.815 and 0.743 to about 489 x 223. The axes scale independently, so the
            // aspect ratio can change.
            int scaledHeight=Math.min(watermarkHeight,(h-2*ritianPadding_bottom)/6);
            float proportionX=(float)Math.min(watermarkWidth,(w-2*ritianPadding_left)/2)/(float)watermarkWidth;
            float proportionY=(float)scaledHeight/(float)watermarkHeight;
            //这里主要是计算水印的压缩比例值，防止出现图片过大
            Matrix matrix=new Matrix();
            //实例Matrix类对象
            matrix.postScale(proportionX, proportionY);

            Bitmap newWatermarkBmp= Bitmap.createBitmap(logo,0,0,watermarkWidth,watermarkHeight,matrix,true);
            // The logo's bottom lands on the bottom margin line at bottom_start, and its left edge
            // on the left margin.
            canvas.drawBitmap(newWatermarkBmp, left_start,bottom_start-scaledHeight, null);
        }
        // 保存所有的元素
        canvas.save();
        canvas.restore();

        return icon_dengjilogo;

    }

    /**
     * 图片上添加图片和文字
     *
     * @param src        原图
     * @param position  地址
     * @param time 时间
     * @param logo  水印
     * @return 加水印后的地图
     */
    public static Bitmap addWaterMark(Context context,
                                      Bitmap src,
                                      String position,
                                      long time,
                                      Bitmap logo) {
        // Every size comes from the width. For a 1080 px photo that gives a 36 px address font, a
        // 60 px date font, a 108 px year font, padding 51, line space 12 and a rule 4 px thick.
        Context localContext = context.getApplicationContext();

        int FONT_SIZE=src.getWidth()/30;
        int FONT_SIZE_1=src.getWidth()/18;
        int FONT_SIZE_2=src.getWidth()/10;

        int ritianPadding_left = src.getWidth()/21;//定义左边图片文字的坐标
        int ritianPadding_bottom = src.getWidth()/21;//定义底部照片文字的坐标
        int lineSpace=src.getWidth()/90;
        int fontBold=src.getWidth()/230;

        int w = src.getWidth();
        int h = src.getHeight();

        // SimpleDateFormat uses the default locale and time zone, so the stamped date and year
        // follow the device settings.
        String oneText = new SimpleDateFormat("MM-dd  HH:mm").format(new Date(time));
        //制作字符串的时间
        String anotherText = new SimpleDateFormat("yyyy").format(new Date(time));

        int bottom_start=h-ritianPadding_bottom;

        Bitmap waterMarkbitmap = Bitmap.createBitmap(w, h,
                Config.ARGB_8888);
        Canvas canvas = new Canvas(waterMarkbitmap);
        Paint paint = new Paint();
        Typeface font = Typeface.create("宋体", Typeface.NORMAL);
        paint.setColor(Color.WHITE);
        // An alpha of 204 draws the address at about 80% opacity. The alpha is raised to full
        // before the rule and the date are drawn.
        paint.setAlpha(204);
        paint.setTypeface(font);
        paint.setTextSize(FONT_SIZE);

        // The width is measured as a single unwrapped line, and it later sets the rule length.
        float positionTextWidth = paint.measureText(position);

        canvas.drawColor(localContext.getResources().getColor(R.color.transparent));
        canvas.drawBitmap(src, 0, 0, null);

       //draw position
        int positionWidth = w - 2 * ritianPadding_left;
        // The address is drawn bottom-up from bottom_start. The returned row count lets the rule,
        // date and year stack above it.
        int positionLines = drawWrappedText(canvas, position, paint, ritianPadding_left, bottom_start, positionWidth, FONT_SIZE + lineSpace);

        //draw line
        int lineYStart=bottom_start - ( FONT_SIZE + lineSpace)*(positionLines - 1)-(FONT_SIZE + lineSpace);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        // The larger size does not affect drawLine. It does set the date's size and the
        // measureText call that offsets the logo.
        paint.setTextSize(FONT_SIZE_1);

        paint.setStrokeWidth(fontBold);
        // The rule runs from the left margin for the measured address width, capped at the
        // wrapping width, so a long address gets a rule across the full text area.
        canvas.drawLine(ritianPadding_left, lineYStart, Math.min(positionTextWidth, positionWidth) + ritianPadding_left, lineYStart, paint);
        paint.setStrokeWidth(1);

        // The date baseline sits two line spaces above the rule.
        int dateY=lineYStart-lineSpace*2;

        //draw date
        if(logo!=null){
            int watermarkWidth= logo.getWidth();
            int watermarkHeight= logo.getHeight();
            // The logo is forced into a square of FONT_SIZE_1 + FONT_SIZE_2, which is 168 px for a
            // 1080 px photo, regardless of its own aspect ratio. That roughly covers the height of
            // the year and date rows.
            int equalSize=FONT_SIZE_1+FONT_SIZE_2;

            float proportionX=(float)equalSize/(float)watermarkWidth;
            float proportionY=(float)equalSize/(float)watermarkHeight;

            //这里主要是计算水印的压缩比例值，防止出现图片过大
            Matrix matrix=new Matrix();
            //实例Matrix类对象
            matrix.postScale(proportionX, proportionY);

            Bitmap newWatermarkBmp=Bitmap.createBitmap(logo,0,0,watermarkWidth,watermarkHeight,matrix,true);

            //draw logo bitmap
            canvas.drawBitmap(newWatermarkBmp, ritianPadding_left+paint.measureText(oneText)+lineSpace,dateY-equalSize, paint);

            //draw date
            canvas.drawText(oneText, ritianPadding_left, dateY, paint);
        }
        else {
            canvas.drawText(oneText, ritianPadding_left, dateY, paint);
        }

        //draw year
        paint.setTextSize(FONT_SIZE_2);
        paint.setStrokeWidth(2);
        // The year baseline sits FONT_SIZE_1 + lineSpace above the date baseline, so with the 1080
        // px example it is 72 px higher.
        canvas.drawText(anotherText,ritianPadding_left, dateY-(FONT_SIZE_1 + lineSpace), paint);
        //保存所有的元素
        canvas.save();
        canvas.restore();
        return waterMarkbitmap;
    }

    /**
     * 图片上添加文字
     *
     * @param src        原图
     * @return 加水印后的地图
     */
    public static Bitmap addEmptyWaterMark(Context context,Bitmap src) {

        // The result is a new ARGB_8888 bitmap of src's size holding src drawn over the fill
        // color. No text is drawn onto it.
        Context localContext = context.getApplicationContext();
        int FONT_SIZE=src.getWidth()/30;

        Bitmap waterMarkbitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(waterMarkbitmap);
        Paint paint = new Paint();

        canvas.drawColor(localContext.getResources().getColor(R.color.transparent));
        canvas.drawBitmap(src, 0, 0, null);
        paint.setColor(Color.RED);
        paint.setAlpha(255);
        paint.setTextSize(FONT_SIZE);
        paint.setStrokeWidth(2);
        canvas.save();
        canvas.restore();
        return waterMarkbitmap;
    }


    /**
     * 图片上添加文字
     *
     * @param src        原图
     * @param position  地址
     * @param time 时间
     * @return 加水印后的地图
     */
    public static Bitmap addWaterMark(Context context,Bitmap src, String position,long time) {
        // Draws the wrapped address in red at the bottom-left and one full date-time line above
        // it. It has no rule, logo or year row.
        Context localContext = context.getApplicationContext();


        // The sizes use the same width ratios as the logo variant, so the address and its position
        // match that layout.
        int FONT_SIZE=src.getWidth()/30;
        int ritianPadding_left = src.getWidth()/21;//定义左边图片文字的坐标
        int ritianPadding_bottom = src.getWidth()/21;//定义底部照片文字的坐标
        int lineSpace=src.getWidth()/90;
        int fontBold=src.getWidth()/230;

        String fontSize = "宋体";

        int w = src.getWidth();
        int h = src.getHeight();

        // The time is formatted with the default locale and time zone, down to seconds.
        String oneText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        //制作字符串的时间
        int bottom_start=h-ritianPadding_bottom;
        Bitmap waterMarkbitmap = Bitmap.createBitmap(w, h,
                Config.ARGB_8888);
        Canvas canvas = new Canvas(waterMarkbitmap);
        Paint paint = new Paint();
        Typeface fontPosition = Typeface.create(fontSize, Typeface.NORMAL);
        paint.setColor(Color.RED);
        paint.setAlpha(255);
        paint.setTypeface(fontPosition);
        paint.setTextSize(FONT_SIZE);
        paint.setStrokeWidth(fontBold);
        canvas.drawColor(localContext.getResources().getColor(R.color.transparent));
        canvas.drawBitmap(src, 0, 0, null);
        // The address wraps within the paddings; position_line_count is its number of rows above
        // the bottom one.
        int position_line_count = drawWrappedText(canvas, position, paint, ritianPadding_left, bottom_start, w - 2 * ritianPadding_left, FONT_SIZE + lineSpace) - 1;
        //draw text
        paint.setColor(Color.RED);
        paint.setAlpha(255);
        paint.setTextSize(FONT_SIZE);
        paint.setStrokeWidth(2);
        // The date-time baseline is one row step above the top address row. With 1 address row,
        // bottom_start 1389 and a step of 48, it is at 1341.
        canvas.drawText(oneText, ritianPadding_left, bottom_start - ( FONT_SIZE + lineSpace)*(position_line_count+1), paint);
        //保存所有的元素
        canvas.save();
        canvas.restore();
        return waterMarkbitmap;
    }

    /**
     * 根据Sdcard， 和Bitmap来生成带水印的图片
     * @param sdcardImagePath  图片url
     * @param position     位置
     * @param waterber      水印小图，例如图标
     * @param deviceId  存储目录
     * @param type     水印类型
     */
    public static ImageIcon bitmapWithWaterMarkLogo(Context context,String sdcardImagePath, String position,Bitmap waterber,String deviceId,String type) {
        // The type string picks the layout: "0" repeats the logo layout of addWaterMark, "2"
        // repeats the red address and date-time layout, and any other value re-encodes the image
        // unmarked. The time is taken once per call and stamped into the image. A null type throws
        // before anything is loaded.
        String iconURL;
        long timestamp = System.currentTimeMillis();
        if(type.equals("0")){
            // Every size below is read from this bitmap, so a null result from loadBitmap would
            // throw at the first getWidth.
            Bitmap sourceFileBitmap = FileOperateUtils.loadBitmap(sdcardImagePath, true);
            Context localContext = context.getApplicationContext();

            int FONT_SIZE=sourceFileBitmap.getWidth()/30;
            int FONT_SIZE_1=sourceFileBitmap.getWidth()/18;
            int FONT_SIZE_2=sourceFileBitmap.getWidth()/10;

            int ritianPadding_left = sourceFileBitmap.getWidth()/21;//定义左边图片文字的坐标
            int ritianPadding_bottom = sourceFileBitmap.getWidth()/21;//定义底部照片文字的坐标
            int lineSpace=sourceFileBitmap.getWidth()/90;
            int fontBold=sourceFileBitmap.getWidth()/230;

            int w = sourceFileBitmap.getWidth();
            int h = sourceFileBitmap.getHeight();

                String oneText = new SimpleDateFormat("MM-dd  HH:mm").format(new Date(timestamp));
                //制作字符串的时间

                String anotherText = new SimpleDateFormat("yyyy").format(new Date(timestamp));

                int bottom_start = h - ritianPadding_bottom;

                Bitmap waterMarkbitmap = Bitmap.createBitmap(w, h,
                        Config.ARGB_8888);
                Canvas canvas = new Canvas(waterMarkbitmap);
                Paint paint = new Paint();
                Typeface font = Typeface.create("宋体", Typeface.NORMAL);
                paint.setColor(Color.WHITE);
                paint.setAlpha(204);
                paint.setTypeface(font);
                paint.setTextSize(FONT_SIZE);

                float positionTextWidth = paint.measureText(position);

                canvas.drawColor(localContext.getResources().getColor(R.color.transparent));

                canvas.drawBitmap(sourceFileBitmap, 0, 0, null);

                //draw position
                int positionWidth = w - 2 * ritianPadding_left;
                int positionLines = drawWrappedText(canvas, position, paint, ritianPadding_left, bottom_start, positionWidth, FONT_SIZE + lineSpace);

                //draw line
                int lineYStart = bottom_start - (FONT_SIZE + lineSpace) * (positionLines - 1) - (FONT_SIZE + lineSpace);
                paint.setColor(Color.WHITE);
                paint.setAlpha(255);
                paint.setTextSize(FONT_SIZE_1);

                paint.setStrokeWidth(fontBold);
                // The rule is as long as the measured address text, up to the wrapping width,
                // starting at the left padding.
                canvas.drawLine(ritianPadding_left, lineYStart, Math.min(positionTextWidth, positionWidth) + ritianPadding_left, lineYStart, paint);
                paint.setStrokeWidth(1);

                int dateY = lineYStart - lineSpace * 2;

                //draw date
                if (waterber != null) {
                    int watermarkWidth = waterber.getWidth();
                    int watermarkHeight = waterber.getHeight();
                    int equalSize = FONT_SIZE_1 + FONT_SIZE_2;

                    float proportionX = (float) equalSize / (float) watermarkWidth;
                    float proportionY = (float) equalSize / (float) watermarkHeight;

                    //这里主要是计算水印的压缩比例值，防止出现图片过大
                    Matrix matrix = new Matrix();
                    //实例Matrix类对象
                    matrix.postScale(proportionX, proportionY);

                    Bitmap newWatermarkBmp = Bitmap.createBitmap(waterber, 0, 0, watermarkWidth, watermarkHeight, matrix, true);

                    //draw logo bitmap
                    canvas.drawBitmap(newWatermarkBmp, ritianPadding_left + paint.measureText(oneText) + lineSpace, dateY - equalSize, paint);

                    //draw date
                    canvas.drawText(oneText, ritianPadding_left, dateY, paint);
                } else {
                    canvas.drawText(oneText, ritianPadding_left, dateY, paint);
                }

                //draw year
                paint.setTextSize(FONT_SIZE_2);
                paint.setStrokeWidth(2);
                canvas.drawText(anotherText, ritianPadding_left, dateY - (FONT_SIZE_1 + lineSpace), paint);
                //保存所有的元素
                canvas.save();
                canvas.restore();

                // The output path is built inside the device folder with a name resolved to the
                // second. The ImageIcon is created with that path before the file is written.
                iconURL = getOutputMediaFileString(deviceId);
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = iconURL;
                imageIcon.tag = "";

                if (waterMarkbitmap != null) {
                    try {
                        // The file is written as a JPEG at quality 100. If any step throws, the
                        // trace is printed and the same icon is still returned, so the result
                        // alone does not show whether the file exists.
                        FileOutputStream out = new FileOutputStream(iconURL);
                        waterMarkbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        // Both bitmaps are recycled only after a successful write, and they must
                        // not be used after this.
                        sourceFileBitmap.recycle();
                        waterMarkbitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs whether or not the write succeeded, handing the cache
                        // directory to doDeleteFile.
                        FileOperateUtils.doDeleteFile(new File(AppPath.getCache()), localContext);
                    }
                }
                return  imageIcon;
        }
        else if(type.equals("2")){

            // Same steps as addWaterMark with a position and a time, followed by the same save,
            // recycle and cache cleanup as type "0".
            Bitmap sourceFileBitmap=FileOperateUtils.loadBitmap(sdcardImagePath,true);
            Context localContext = context.getApplicationContext();

            int FONT_SIZE=sourceFileBitmap.getWidth()/30;
            int ritianPadding_left = sourceFileBitmap.getWidth()/21;//定义左边图片文字的坐标
            int ritianPadding_bottom = sourceFileBitmap.getWidth()/21;//定义底部照片文字的坐标
            int lineSpace=sourceFileBitmap.getWidth()/90;
            int fontBold=sourceFileBitmap.getWidth()/230;

            String fontSize = "宋体";

            int w = sourceFileBitmap.getWidth();
            int h = sourceFileBitmap.getHeight();

            String oneText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
            //制作字符串的时间



            int bottom_start=h-ritianPadding_bottom;

            Bitmap waterMarkbitmap = Bitmap.createBitmap(w, h,
                    Config.ARGB_8888);
            Canvas canvas = new Canvas(waterMarkbitmap);
            Paint paint = new Paint();
            Typeface fontPosition = Typeface.create(fontSize, Typeface.NORMAL);
            paint.setColor(Color.RED);
            paint.setAlpha(255);
            paint.setTypeface(fontPosition);
            paint.setTextSize(FONT_SIZE);
            paint.setStrokeWidth(fontBold);
            canvas.drawColor(localContext.getResources().getColor(R.color.transparent));
            canvas.drawBitmap(sourceFileBitmap, 0, 0, null);
            // The address wraps within the paddings; position_line_count is its number of rows
            // above the bottom one, so a one-row address gives 0.
            int position_line_count = drawWrappedText(canvas, position, paint, ritianPadding_left, bottom_start, w - 2 * ritianPadding_left, FONT_SIZE + lineSpace) - 1;
            //draw text
            paint.setColor(Color.RED);
            paint.setAlpha(255);
            paint.setTextSize(FONT_SIZE);
            paint.setStrokeWidth(2);
            canvas.drawText(oneText, ritianPadding_left, bottom_start - ( FONT_SIZE + lineSpace)*(position_line_count+1), paint);
            //保存所有的元素
            canvas.save();
            canvas.restore();

            iconURL = getOutputMediaFileString(deviceId);
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.url = iconURL;
            imageIcon.tag = "";

            if (waterMarkbitmap != null) {
                try {
                    FileOutputStream out = new FileOutputStream(iconURL);
                    waterMarkbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    sourceFileBitmap.recycle();
                    waterMarkbitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileOperateUtils.doDeleteFile(new File(AppPath.getCache()), localContext);
                }
            }
            return  imageIcon;
        }
         else{

            // Only copies the source over the fill color; the paint set up below draws nothing
            // before the save.
            Bitmap sourceFileBitmap=FileOperateUtils.loadBitmap(sdcardImagePath,true);
            Context localContext = context.getApplicationContext();

            int FONT_SIZE=sourceFileBitmap.getWidth()/30;

            Bitmap waterMarkbitmap = Bitmap.createBitmap(sourceFileBitmap.getWidth(), sourceFileBitmap.getHeight(),
                    Config.ARGB_8888);
            Canvas canvas = new Canvas(waterMarkbitmap);
            Paint paint = new Paint();
            canvas.drawColor(localContext.getResources().getColor(R.color.transparent));
            canvas.drawBitmap(sourceFileBitmap, 0, 0, null);
            paint.setColor(Color.RED);
            paint.setAlpha(255);
            paint.setTextSize(FONT_SIZE);
            paint.setStrokeWidth(2);
            canvas.save();
            canvas.restore();

            iconURL = getOutputMediaFileString(deviceId);
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.url = iconURL;
            imageIcon.tag = "";

            if (waterMarkbitmap != null) {
                try {
                    FileOutputStream out = new FileOutputStream(iconURL);
                    waterMarkbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    sourceFileBitmap.recycle();
                    waterMarkbitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileOperateUtils.doDeleteFile(new File(AppPath.getCache()), localContext);
                }
            }
            return  imageIcon;
        }

    }

    /**
     * 生成照片存储路径
     */
    public static String getOutputMediaFileString() {
        // Creates the picture cache folder if it is missing and returns an absolute path named
        // IMG_ plus the current time to the second plus .jpg. It does not create the file, so two
        // calls in the same second return the same path.
        File mediaStorageDir = new File(AppPath.getPicCache());
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.isDirectory()) mediaStorageDir.mkdirs();
        }
        File mediaFile = new File(AppPath.getPicCache() + File.separator + "IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        return mediaFile.getAbsolutePath();
    }

    /**
     * Same naming as the no-argument version, but inside the folder AppPath gives for this device
     * id.
     */
    public static String getOutputMediaFileString(String device_id) {
        File mediaStorageDir = new File(AppPath.getFolder(device_id));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.isDirectory()) mediaStorageDir.mkdirs();
        }
        File mediaFile = new File(AppPath.getFolder(device_id) + File.separator + "IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        return mediaFile.getAbsolutePath();
    }

    public static Bitmap convertViewToBitmap(View v) {
        // UNSPECIFIED specs let the view take its own preferred size with no parent limit. The
        // layout at 0,0 then fixes that size for the drawing cache.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        // The bitmap belongs to the view's drawing cache and is released with it, so a caller that
        // keeps it beyond the view's life should copy it.
        Bitmap bitmap = v.getDrawingCache();

        return bitmap;
    }

}
