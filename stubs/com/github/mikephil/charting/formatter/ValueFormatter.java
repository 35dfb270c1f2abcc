// Replacement for MPAndroidChart (v3 API subset): turns values into the texts drawn on a chart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        // Rounds to at most one decimal here, while MPAndroidChart's base formatter returns
        // String.valueOf(value).
        return new DecimalFormat("#.#").format(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
