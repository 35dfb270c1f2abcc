// Replacement for MPAndroidChart (v3 API subset): a data set of a bar chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
