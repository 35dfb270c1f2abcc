// Replacement for MPAndroidChart (v3 API subset): a bar chart drawn from its data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub; xPadding already keeps half a bar width free at each end of the x range.
     */
    public void setFitBars(boolean enabled) {
    }

    /** 把各组的柱子并排放：第 i 组从 fromX + i * 组宽 开始 */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float barWidth = data.getBarWidth();
        int count = data.getDataSets().size();
        float groupWidth = count * (barWidth + barSpace) + groupSpace;
        for (int j = 0; j < count; j++) {
            DataSet<?> set = (DataSet<?>) data.getDataSets().get(j);
            for (int i = 0; i < set.entries.size(); i++) {
                set.entries.get(i).setX(fromX + i * groupWidth + groupSpace / 2 + j * (barWidth + barSpace) + (barWidth + barSpace) / 2);
            }
        }
        invalidate();
    }

    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        for (IBarDataSet o : data.getDataSets()) {
            DataSet<?> set = (DataSet<?>) o;
            if (!set.isVisible()) {
                continue;
            }
            for (Entry e : set.entries) {
                paint.setColor(set.color);
                float top = yPx(set, Math.max(0, e.getY()));
                canvas.drawRect(xPx(e.getX() - half), top, xPx(e.getX() + half), yPx(set, Math.min(0, e.getY())), paint);
                drawValue(canvas, set, e, xPx(e.getX()), top);
            }
        }
    }
}
