// Replacement for MPAndroidChart (v3 API subset): a pie chart drawn from its data (slices in a fixed palette when the set has no colour of its own).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private static final int[] PALETTE = {Color.rgb(64, 111, 231), Color.rgb(255, 158, 25), Color.rgb(88, 173, 184),
            Color.rgb(240, 96, 96), Color.rgb(150, 110, 220), Color.rgb(120, 190, 80)};
    private boolean drawHole = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSetByIndex(0);
        float total = 0;
        for (PieEntry e : set.entries) {
            total += Math.max(0, e.getValue());
        }
        if (total <= 0) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f - 8 * dp;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = 270;
        for (int i = 0; i < set.entries.size(); i++) {
            PieEntry e = set.entries.get(i);
            float sweep = Math.max(0, e.getValue()) / total * 360;
            paint.setStyle(Paint.Style.FILL);
            // When the set keeps DEFAULT_COLOR, slices cycle through PALETTE here, unlike
            // MPAndroidChart, which paints every slice in that one default colour.
            paint.setColor(set.color != DataSet.DEFAULT_COLOR ? set.color : PALETTE[i % PALETTE.length]);
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(mid) * r * 0.65f;
            float y = cy + (float) Math.sin(mid) * r * 0.65f;
            if (set.drawValues) {
                String value = set.valueFormatter != null ? set.valueFormatter.getFormattedValue(e.getValue()) : String.valueOf(e.getValue());
                canvas.drawText(value, x, y, text(set.valueTextColor, set.valueTextSize, Paint.Align.CENTER));
            }
            if (e.getLabel() != null) {
                canvas.drawText(e.getLabel(), x, y + set.valueTextSize * dp * 1.3f, text(Color.WHITE, 10f, Paint.Align.CENTER));
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * 0.5f, paint);
        }
    }
}
