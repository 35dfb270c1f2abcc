// Replacement for MPAndroidChart (v3 API subset): a data set of a line chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
