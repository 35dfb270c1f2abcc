// Replacement for MPAndroidChart (v3 API subset): the x axis (labels drawn below the chart).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    /**
     * Ignored here, unlike MPAndroidChart, which moves the labels to the chosen side.
     */
    public void setPosition(XAxisPosition position) {
    }

    public void setLabelRotationAngle(float angle) {
    }
}
