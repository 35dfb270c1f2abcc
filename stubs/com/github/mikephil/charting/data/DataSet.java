// Replacement for MPAndroidChart (v3 API subset): the entries of one data set and how they are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    public static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);

    public final List<T> entries;
    public final String label;
    public int color = DEFAULT_COLOR;
    public boolean drawValues = true;
    public float valueTextSize = 9f;
    public int valueTextColor = Color.BLACK;
    public ValueFormatter valueFormatter;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean visible = true;

    public DataSet(List<T> entries, String label) {
        // A null list stays null here, whereas MPAndroidChart's DataSet replaces it with an empty
        // list.
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
