// Replacement for MPAndroidChart (v3 API subset): the data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet> {
    protected final List<T> dataSets;

    public ChartData(List<T> dataSets) {
        // Copies the caller's list, so adding to it later has no effect; MPAndroidChart keeps the
        // caller's list itself.
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) {
            ((DataSet<?>) set).setDrawValues(enabled);
        }
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : dataSets) {
            ((DataSet<?>) set).setValueFormatter(formatter);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : dataSets) {
            ((DataSet<?>) set).setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : dataSets) {
            ((DataSet<?>) set).setValueTextColor(color);
        }
    }
}
