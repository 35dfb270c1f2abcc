// Replacement for MPAndroidChart (v3 API subset): a line chart drawn from its data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return data;
    }

    @Override
    protected float xPadding() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet o : data.getDataSets()) {
            LineDataSet set = (LineDataSet) o;
            if (!set.isVisible()) {
                continue;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.lineWidth * dp);
            paint.setColor(set.color);
            for (int i = 1; i < set.entries.size(); i++) {
                Entry a = set.entries.get(i - 1);
                Entry b = set.entries.get(i);
                canvas.drawLine(xPx(a.getX()), yPx(set, a.getY()), xPx(b.getX()), yPx(set, b.getY()), paint);
            }
            // Circles and holes are drawn for every visible set, the hole always half the circle
            // radius; MPAndroidChart draws them only when enabled and uses the set's own hole
            // radius.
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.entries) {
                float x = xPx(e.getX());
                float y = yPx(set, e.getY());
                paint.setColor(set.circleColor);
                canvas.drawCircle(x, y, set.circleRadius * dp, paint);
                paint.setColor(set.circleHoleColor);
                canvas.drawCircle(x, y, set.circleRadius * dp / 2, paint);
                drawValue(canvas, set, e, x, y - set.circleRadius * dp);
            }
        }
    }
}
