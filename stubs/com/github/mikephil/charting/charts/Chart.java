// Replacement for MPAndroidChart (v3 API subset): a chart view holding its data, description and legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float dp = getResources().getDisplayMetrics().density;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /**
     * Ignored in this stub; the view handles no touches, so nothing gets highlighted or dragged.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** 文字画笔 */
    protected Paint text(int color, float sizeDp, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(sizeDp * dp);
        paint.setTextAlign(align);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        drawChart(canvas);
        if (description.isEnabled() && description.getText() != null) {
            canvas.drawText(description.getText(), getWidth() - 4 * dp, getHeight() - 4 * dp,
                    text(description.getTextColor(), description.getTextSize(), Paint.Align.RIGHT));
        }
        // The legend always sits at the top left in this stub; MPAndroidChart places it at the
        // bottom left by default.
        if (legend.isEnabled()) {
            float x = 4 * dp;
            for (Object set : data.getDataSets()) {
                DataSet<?> ds = (DataSet<?>) set;
                paint.setColor(ds.color);
                canvas.drawRect(x, 4 * dp, x + 8 * dp, 12 * dp, paint);
                canvas.drawText(ds.label, x + 10 * dp, 12 * dp, text(legend.getTextColor(), legend.getTextSize(), Paint.Align.LEFT));
                x += 20 * dp + paint.measureText(ds.label);
            }
        }
    }

    protected abstract void drawChart(Canvas canvas);
}
