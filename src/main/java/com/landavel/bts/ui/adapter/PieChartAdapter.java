/*
 * Wraps an MPAndroidChart PieChart. The constructor sets the chart's fixed look once: no touch, no
 * centre hole, an empty description and no legend. refreshChart then replaces the whole data set
 * from a list of PieChartValue and redraws, so it can be called repeatedly with new lists.
 */
package com.landavel.bts.ui.adapter;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.landavel.bts.business.bean.PieChartValue;

import java.util.ArrayList;
import java.util.List;

public class PieChartAdapter {
    PieChart chart;
    public PieChartAdapter(PieChart chart){
        this.chart = chart;
        this.chart.setTouchEnabled(false);
        this.chart.setDrawHoleEnabled(false);
        Description description = new Description();
        description.setText("");
        this.chart.setDescription(description);
        this.chart.getLegend().setEnabled(false);
    }

    /**
     * 刷新图表之用
     */
    public void refreshChart(ArrayList<PieChartValue> _data){

        List<PieEntry> _chartdata = new ArrayList<>();
        for (PieChartValue value : _data ) {
            // Each value's percent becomes the slice size and its title becomes the slice label.
            // An empty list yields a data set with no slices.
            _chartdata.add(new PieEntry(value.percent,value.title));
        }
        PieDataSet dataset = new PieDataSet(_chartdata,"");
        PieData pieData = new PieData(dataset);

        /* 此处可用于更改数据的显示类型或百分比符号*/
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        chart.setData(pieData);
        // invalidate forces a redraw so the new data appears at once.
        chart.invalidate();
    }
}
