// Replacement for MPAndroidChart (v3 API subset): the points of one line and its style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /**
     * A line width of 1 and a circle radius of 4 differ from MPAndroidChart's LineDataSet defaults
     * of 2.5 and 8.
     */
    public float lineWidth = 1f;
    public int circleColor = DEFAULT_COLOR;
    public float circleRadius = 4f;
    public int circleHoleColor = Color.WHITE;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }
}
