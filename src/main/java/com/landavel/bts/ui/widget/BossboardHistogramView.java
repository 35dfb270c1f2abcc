/*
 * Shows a dashboard card with an icon, a title, a total, a bar chart of per-department values and
 * one clickable row per department. init inflates the layout, fills the annotated fields through
 * xUtils injection, applies optional XML attributes and sets up a read-only bar chart. A caller
 * then invokes refreshReportCustomer or refreshReportMoney, which writes the total, rebuilds the
 * rows and passes matching name and value lists to refreshChart, which draws one bar per
 * department or hides the graph when the list is empty. Tapping a row opens
 * CustomerManagerSpecialActivity for that department, and tapping the title forwards to an
 * optional callback.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.ReportCustomer;
import com.landavel.bts.business.jasondata.ReportMoney;
import com.landavel.bts.ui.form.CustomerManagerSpecialActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BossboardHistogramView extends FrameLayout {

    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;
    @ViewInject(R.id.tv_up)
    TextView tv_up;
    @ViewInject(R.id.tv_down)
    TextView tv_down;
    @ViewInject(R.id.fl_graph)
    FrameLayout fl_graph;
    @ViewInject(R.id.ll_lines)
    LinearLayout ll_lines;
    @ViewInject(R.id.ll_title)
    LinearLayout ll_title;
    /**
     * Title-tap listener set through setOnTitleClickCallBack; while it is null, title taps do
     * nothing.
     */
    ITitleCallback icallBack =null;

    /**
     * Looked up with findViewById in init rather than injected, so it is only usable after init
     * has run.
     */
    BarChart bc_chart;
    private Context mContext;

    public BossboardHistogramView(Context context) {
        super(context);
        init(context, null);
    }

    public BossboardHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BossboardHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Passing true attaches the inflated layout to this FrameLayout; injection must follow
        // inflation because the annotated fields are resolved from that view tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bossboard_histogram_area, this, true);
        x.view().inject(view);

        // attrs is null when built from code, so the icon and title keep whatever the layout file
        // sets.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BossboardHistogramView);
            // Indexes 0 and 1 follow the attribute order of the BossboardHistogramView styleable;
            // a missing icon attribute resolves to resource id 0.
            iv_icon.setImageResource(ta.getResourceId(0, 0));
            tv_up.setText(ta.getText(1));
        }

        bc_chart = (BarChart) view.findViewById(R.id.bc_chart);

        // The chart is display only: touch, drag and scaling are off, and the legend and the
        // description, set to empty text, are hidden.
        bc_chart.setTouchEnabled(false);
        bc_chart.setDragEnabled(false);
        // 是否可以缩放
        bc_chart.setScaleEnabled(false);
        bc_chart.getLegend().setEnabled(false);
        Description description = new Description();
        description.setText("");
        bc_chart.setDescription(description);
        XAxis xAxis = bc_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // y轴设置
        YAxis yAxis = bc_chart.getAxisLeft();
        YAxis yAxis2 = bc_chart.getAxisRight();
        yAxis2.setEnabled(false);
        // Bars start from zero on the left axis so heights compare from a common base; the right
        // axis is switched off.
        yAxis.setStartAtZero(true);

        // The callback is checked when the tap happens, so it may be set before or after this
        // listener is attached.
        ll_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(icallBack != null){
                    icallBack.onClick();
                }
            }
        });
    }

    /**
     * Expects customer and its depts to be non-null; the total gets the suffix 个. Rows are cleared
     * first so repeated refreshes replace rather than stack them.
     */
    public void refreshReportCustomer(ReportCustomer.Customer customer, final Bundle bundle) {
        tv_down.setText(customer.count+"个");
        ll_lines.removeAllViews();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Float> percents = new ArrayList<>();
        // Index i of names and percents matches the row order and becomes the bar's x position in
        // refreshChart.
        for(int i=0; i < customer.depts.size(); i++) {
            final ReportCustomer.Customer.Dept dept = customer.depts.get(i);
            names.add(dept.name);
            percents.add((float) dept.count);
            LineBossboardHistogramInfo item = new LineBossboardHistogramInfo(mContext);
            item.refreshInfo(dept.name, dept.count+"个");
            // Each tap writes that department's id and title into the caller's bundle and sends it
            // as the ITEM_NAME extra; the same bundle is shared by all rows, so it holds the last
            // tapped department's values.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CustomerManagerSpecialActivity.class);
                    bundle.putLong("DEPART_ID", dept.id);
                    bundle.putString("FRAGMENT_TITLE", dept.name);
                    intent.putExtra("ITEM_NAME", bundle);
                    mContext.startActivity(intent);
                }
            });
            ll_lines.addView(item);
        }
        refreshChart(names, percents);
    }

    /**
     * Same flow as refreshReportCustomer but for money; longValue drops the fraction, so 1234.9 is
     * shown as 1234元.
     */
    public void refreshReportMoney(ReportMoney.Money money, final Bundle bundle) {
        tv_down.setText(money.money.longValue() +"元");
        ll_lines.removeAllViews();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Float> percents = new ArrayList<>();
        for(int i=0; i < money.depts.size(); i++) {
            final ReportMoney.Money.Dept dept = money.depts.get(i);
            names.add(dept.name);
            percents.add(dept.money);
            LineBossboardHistogramInfo item = new LineBossboardHistogramInfo(mContext);
            item.refreshInfo(dept.name, dept.money.longValue()+"元");
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CustomerManagerSpecialActivity.class);
                    // FRAGMENT_NAME is added only in the money flow, selecting the money fragment
                    // in the target activity.
                    bundle.putString("FRAGMENT_NAME","customerManagerBossDeptMoneyFragment");
                    bundle.putLong("DEPART_ID", dept.id);
                    bundle.putString("FRAGMENT_TITLE", dept.name);
                    intent.putExtra("ITEM_NAME", bundle);
                    mContext.startActivity(intent);
                }
            });
            ll_lines.addView(item);
        }
        refreshChart(names, percents);
    }

    /**
     * An empty list hides the graph frame and returns early, leaving the chart's previous data in
     * place.
     */
    private void refreshChart(final ArrayList<String> xValues, ArrayList<Float> yValues) {
        if (xValues.size() == 0) {
            fl_graph.setVisibility(GONE);
            return;
        } else {
            fl_graph.setVisibility(VISIBLE);
        }

        // Each value's x is its list index, so three departments give bars at 0, 1 and 2.
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            values.add(new BarEntry(i, yValues.get(i)));//预设定y轴值
        }

        //设置柱形图颜色
        BarDataSet barDataSet = new BarDataSet(values, "DataSet");
        barDataSet.setColor(Color.rgb(255, 158, 25));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet); // add the datasets
        // 用y轴的集合来设置参数
        BarData data = new BarData(dataSets);

        // Maps an axis value back to a department name by truncating it to an index, e.g. 2.0
        // gives the third name.
        ValueFormatter xAxisFormatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return xValues.get((int) value);
            }
        };

        XAxis xAxis = bc_chart.getXAxis();
        // A granularity of 1 keeps labels on whole-number positions so each one lines up with a
        // single name.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);

        // setData replaces any earlier data set, and invalidate asks the chart to redraw with it.
        bc_chart.setData(data);
        bc_chart.invalidate(); // refresh
    }

    public void setOnTitleClickCallBack(ITitleCallback iCallback){
        this.icallBack = iCallback;
    }

    public interface ITitleCallback {
        public void onClick();
    }
}
