// Replacement for MPAndroidChart (v3 API subset): a y axis (labels outside the chart, on its side).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setStartAtZero(boolean startAtZero) {
        axisMinimum = startAtZero ? 0f : Float.NaN;
    }
}
