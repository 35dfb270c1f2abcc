// Replacement for MPAndroidChart (v3 API subset): a data set of a chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {
    void setVisible(boolean visible);

    boolean isVisible();
}
