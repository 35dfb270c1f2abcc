// Replacement for MPAndroidChart (v3 API subset): a chart on x/y axes; draws the grid, the axis labels and, through the subclass, the data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private float left, top, bottom, x0, xScale;
    private final float[] yMin = new float[2];
    private final float[] yMax = new float[2];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Drag, scale and pinch settings are ignored in this stub, and no gesture moves the chart,
     * though xPx still applies the viewport matrix's translation and scale.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** 数据在 x 方向两边留出的宽度 */
    protected float xPadding() {
        return 0f;
    }

    protected float xPx(float x) {
        float[] m = new float[9];
        getViewPortHandler().getMatrixTouch().getValues(m);
        return left + m[Matrix.MTRANS_X] + (x - x0) * xScale * m[Matrix.MSCALE_X];
    }

    protected float yPx(DataSet<?> set, float y) {
        int i = set.axisDependency.ordinal();
        return bottom - (y - yMin[i]) / (yMax[i] - yMin[i]) * (bottom - top);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        yMin[0] = yMin[1] = Float.MAX_VALUE;
        yMax[0] = yMax[1] = -Float.MAX_VALUE;
        for (Object o : data.getDataSets()) {
            DataSet<?> set = (DataSet<?>) o;
            int i = set.axisDependency.ordinal();
            for (Entry e : set.entries) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                yMin[i] = Math.min(yMin[i], e.getY());
                yMax[i] = Math.max(yMax[i], e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        YAxis[] axes = {axisLeft, axisRight};
        for (int i = 0; i < 2; i++) {
            if (yMin[i] > yMax[i]) {
                yMin[i] = 0;
                yMax[i] = 1;
            }
            yMin[i] = Float.isNaN(axes[i].axisMinimum) ? Math.min(0, yMin[i]) : axes[i].axisMinimum;
            yMax[i] = Float.isNaN(axes[i].axisMaximum) ? yMax[i] + (yMax[i] - yMin[i]) * 0.1f : axes[i].axisMaximum;
            if (yMax[i] <= yMin[i]) {
                yMax[i] = yMin[i] + 1;
            }
        }
        left = axisLeft.isEnabled() ? 40 * dp : 8 * dp;
        float right = getWidth() - (axisRight.isEnabled() ? 40 * dp : 8 * dp);
        top = 20 * dp;
        bottom = getHeight() - 20 * dp;
        x0 = Float.isNaN(xAxis.axisMinimum) ? minX - xPadding() : xAxis.axisMinimum;
        float x1 = Float.isNaN(xAxis.axisMaximum) ? maxX + xPadding() : xAxis.axisMaximum;
        xScale = (right - left) / Math.max(x1 - x0, 1e-3f);
        for (int i = 0; i < 2; i++) {
            if (!axes[i].isEnabled()) {
                continue;
            }
            int n = axes[i].labelCount;
            for (int k = 0; k < n; k++) {
                float v = yMin[i] + k * (yMax[i] - yMin[i]) / (n - 1);
                float y = bottom - k * (bottom - top) / (n - 1);
                // Only the left axis draws grid lines here; in MPAndroidChart the right axis draws
                // its own too when they are enabled.
                if (axes[i].drawGridLines && i == 0) {
                    paint.setColor(axes[i].gridColor);
                    canvas.drawLine(left, y, right, y, paint);
                }
                canvas.drawText(axes[i].getValueFormatter().getAxisLabel(v, axes[i]), i == 0 ? left - 4 * dp : right + 4 * dp, y,
                        text(axes[i].getTextColor(), axes[i].getTextSize(), i == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT));
            }
        }
        if (xAxis.drawAxisLine) {
            paint.setColor(xAxis.gridColor);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        drawData(canvas);
        float step = xAxis.granularity > 0 ? xAxis.granularity : 1f;
        float from = Float.isNaN(xAxis.axisMinimum) ? (float) Math.ceil(minX) : xAxis.axisMinimum;
        float to = Float.isNaN(xAxis.axisMaximum) ? (float) Math.floor(maxX) : xAxis.axisMaximum;
        // Every step from the first to the last whole x value gets a label, with none skipped when
        // labels crowd; MPAndroidChart thins them to its label count.
        for (float v = from; v <= to + 1e-3f; v += step) {
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(v, xAxis), xPx(xAxis.centerAxisLabels ? v + step / 2 : v),
                    bottom + 14 * dp, text(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER));
        }
        canvas.restore();
    }

    /** 画一个数值标签 */
    protected void drawValue(Canvas canvas, DataSet<?> set, Entry e, float x, float y) {
        if (set.drawValues) {
            String value = set.valueFormatter != null ? set.valueFormatter.getFormattedValue(e.getY()) : new XAxis().getValueFormatter().getFormattedValue(e.getY());
            canvas.drawText(value, x, y - 4 * dp, text(set.valueTextColor, set.valueTextSize, Paint.Align.CENTER));
        }
    }

    protected abstract void drawData(Canvas canvas);
}
