/*
 * Draws a ring-shaped progress indicator entirely in onDraw, using max, progress and the getText
 * hook that subclasses override.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度: 灰色圆环上按 progress/max 画出蓝色弧线(从顶部顺时针)。
 * 无文字时中间画实心圆(录像按钮); 子类可在中间显示文字。setProgress 可在非主线程调用。
 */
public class RoundProgressBar extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    protected float max = 100;
    protected float progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        // postInvalidate requests a redraw and can be called from any thread.
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 中间显示的文字, 为 null 时画实心圆
     */
    protected String getText() {
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is an eighth of the shorter half-size, and the radius is pulled in by half
        // the stroke so the ring fits inside the view. A 200x200 view gives a stroke of 12.5 and a
        // radius of 93.75.
        float stroke = Math.min(cx, cy) / 8;
        float r = Math.min(cx, cy) - stroke / 2;
        // Style and colour of the shared paint are reset on each pass, because the fill pass below
        // changes them.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFF1E90FF);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        if (max > 0) {
            // The start angle of -90 is the top of the ring. Progress above max is capped at a
            // full circle. For example, progress 30 of max 120 sweeps 90 degrees. A max of 0 or
            // less skips the arc, which avoids dividing by zero.
            canvas.drawArc(oval, -90, 360 * Math.min(progress, max) / max, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        String text = getText();
        if (text == null) {
            paint.setColor(0xFFFF4444);
            // The inner dot leaves a gap of one stroke inside the ring: 93.75 - 18.75 = 75 in the
            // 200x200 example.
            canvas.drawCircle(cx, cy, r - stroke * 1.5f, paint);
        } else {
            paint.setColor(0xFF333333);
            paint.setTextSize(r / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting by half of descent plus ascent centres the text vertically on cy, instead
            // of placing its baseline there.
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
