// Replacement for MPAndroidChart (v3 API subset): the chart's legend (colour and label of each data set).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
