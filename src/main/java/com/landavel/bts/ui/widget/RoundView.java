/*
 * Draws one ring in the color last passed to setmRingColor, whose thickness is a third of the
 * radius; setting the color asks for a redraw.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 施工进度步骤上的圆环标记, 颜色由 setmRingColor 设置(默认灰色)
 */
public class RoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRingColor = 0xFFCCCCCC;

    public RoundView(Context context) {
        super(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmRingColor(int mRingColor) {
        this.mRingColor = mRingColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = radius / 3;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(mRingColor);
        // The path sits half a stroke inside the radius so the stroke's outer edge just touches
        // the bounds. For a 30x30 view: radius 15, stroke 5, path radius 12.5, so the ring spans
        // 10 to 15.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke / 2, paint);
    }
}
