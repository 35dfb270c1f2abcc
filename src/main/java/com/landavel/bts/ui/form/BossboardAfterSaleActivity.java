/*
 * Shows a yearly after-sale line chart with two monthly series, order count and profit, for either
 * all staff or one picked person. loadView seeds the year with the current year, then initData
 * posts userId, year and personId to "/report/aftersale" and rebuilds the whole chart from the
 * reply. Picking a year in the date dialog or a person in AfterSelectMasterActivity updates the
 * matching field and calls initData again. The ll_num and ll_money taps hide or show dataset index
 * 0 and 1, so the order in which initData adds datasets is what ties each toggle to its line.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BossboardAfterSale;
import com.landavel.bts.business.jasondata.BossboardAfterSaleSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类功能等描述：售后看板
 */
public class BossboardAfterSaleActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_searchview_year)
    LinearLayout ll_searchview_year;
    @ViewInject(R.id.tv_searchview_year)
    TextView tv_searchview_year;
    @ViewInject(R.id.ll_searchview_person)
    LinearLayout ll_searchview_person;
    @ViewInject(R.id.tv_searchview_person)
    TextView tv_searchview_person;
    @ViewInject(R.id.tv_nodata)
    TextView tv_nodata;
    @ViewInject(R.id.line_chart)
    LineChart line_chart;
    /**
     * Year string sent as the request's year; it starts as the current four-digit year and is
     * later replaced by the text the date dialog returns.
     */
    private String selectYear;
    private LineDataSet dataSetMoney;
    private LineDataSet dataSetNum;
    /**
     * Request code that onActivityResult checks to recognise the person picker's reply.
     */
    private final static int REQUEST_CODE = 1;
    /**
     * Id of the chosen person sent with each request; it stays 0 until a person is picked, so the
     * first load is sent with 0.
     */
    private int personId;
    /**
     * Index 0 colours the profit line and the right axis labels, index 1 the order-count line and
     * the left axis labels.
     */
    private int[] lineColors = {Color.parseColor("#FF2C59"), Color.parseColor("#FFB31E")};
    protected String[] mMonths = new String[]{
            "1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"
    };
    /**
     * Visibility flags for dataset 0 (count) and dataset 1 (profit); the toggles flip them and
     * each successful load resets them to true, since fresh datasets start visible.
     */
    private boolean showNumLine = true;
    private boolean showMoneyLine = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_after_sale);
        x.view().inject(this);
        loadView();
        initData();
    }

    private void loadView() {
        setTitleBarText("售后看板");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        selectYear = sdf.format(new Date(System.currentTimeMillis()));
        tv_searchview_year.setText(selectYear);
    }

    @Event({R.id.ll_num, R.id.ll_money, R.id.ll_searchview_year, R.id.ll_searchview_person})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_num:
                // The flag flips even when the chart has no data yet; the next successful load
                // sets it back to true.
                if (showNumLine) {
                    showNumLine = false;
                } else {
                    showNumLine = true;
                }
                LineData data = line_chart.getLineData();
                // 数据尚未加载时图表没有数据集
                if (data == null) {
                    break;
                }
                // Index 0 is dataSetNum because initData adds it first.
                data.getDataSetByIndex(0).setVisible(showNumLine);
                line_chart.invalidate();
                break;
            case R.id.ll_money:
                if (showMoneyLine) {
                    showMoneyLine = false;
                } else {
                    showMoneyLine = true;
                }

                data = line_chart.getLineData();
                if (data == null) {
                    break;
                }
                // Index 1 is dataSetMoney, the second dataset added in initData.
                data.getDataSetByIndex(1).setVisible(showMoneyLine);
                line_chart.invalidate();
                break;
            case R.id.ll_searchview_year:
                inputTime();
                break;
            case R.id.ll_searchview_person:
                // TYPE 1 is passed to the picker; its reply comes back through onActivityResult
                // under REQUEST_CODE.
                Intent intent = new Intent(BossboardAfterSaleActivity.this, AfterSelectMasterActivity.class);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {

            // The reply carries a PortraitInfo under "PARCELABLE"; a null or empty name is shown
            // as "全部", while its id is still used as personId.
            PortraitInfo info = data.getParcelableExtra("PARCELABLE");
            if (info.name == null || info.name.equals("")) {
                tv_searchview_person.setText("全部");
            } else {
                tv_searchview_person.setText(info.name);
            }
            // The id is narrowed to int, then the report is reloaded for that person with the
            // current year.
            personId = (int) info.id;
            initData();
        }
    }

    /**
     * 选择年份
     */
    private void inputTime() {
        DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60000, -1, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onCancelSelectedDate() {
            }

            @Override
            public void onSaveSelectedDate(int position, String dateDesc) {
                // The dialog's date text becomes the year sent to the server, so the request uses
                // whatever format the dialog returns.
                selectYear = dateDesc;
                tv_searchview_year.setText(selectYear);
                initData();
            }
        }).show();
    }

    /**
     * Builds the request from selectYear and personId and posts it; all UI work happens in the
     * callback, and this method returns without waiting for it.
     */
    private void initData() {
        BossboardAfterSaleSend send = new BossboardAfterSaleSend();
        send.userId = ddzCache.getAccountEncryId();
        send.year = selectYear;
        send.id = personId;
        String paramJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/aftersale", paramJsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BossboardAfterSale aftersale = gson.fromJson(result, BossboardAfterSale.class);
                // Only rc 0 draws; any other code shows the message from
                // DDZResponseUtils.GetReCode and leaves the chart as it was.
                if (aftersale.rc == 0) {
                    // An empty list hides the chart and shows the no-data view but does not clear
                    // the old chart data, so the toggles still act on it.
                    if (aftersale.aftersale.size() <= 0) {
                        line_chart.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        line_chart.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                    }
                    List<Entry> valueMoney = new ArrayList<Entry>();
                    List<Entry> valueNum = new ArrayList<Entry>();
                    // Each month record becomes one point in both series, with month 1 mapped to x
                    // 0; e.g. month 7 with profit 350 and num 4 gives Entry(6, 350) and Entry(6,
                    // 4). Months absent from the reply get no point, so the line joins the
                    // neighbouring months directly.
                    for (int i = 0; i < aftersale.aftersale.size(); i++) {
                        BossboardAfterSale.Aftersale v = aftersale.aftersale.get(i);
                        valueMoney.add(new Entry(v.month - 1, v.finalprofit));
                        valueNum.add(new Entry(v.month - 1, v.num));
                    }

                    dataSetMoney = new LineDataSet(valueMoney, "利润（元）");
                    dataSetMoney.setColor(lineColors[0]);
                    dataSetMoney.setLineWidth(2f);
                    dataSetMoney.setCircleColor(lineColors[0]);
                    dataSetMoney.setCircleRadius(3f);
                    dataSetMoney.setCircleHoleColor(lineColors[0]);
                    dataSetMoney.setValueTextSize(12f);
                    dataSetMoney.setValueTextColor(lineColors[0]);
                    // Profit is plotted against the right axis, so its scale is independent of the
                    // order counts on the left.
                    dataSetMoney.setAxisDependency(YAxis.AxisDependency.RIGHT);

                    dataSetNum = new LineDataSet(valueNum, "单量（单）");
                    dataSetNum.setColor(lineColors[1]);
                    dataSetNum.setLineWidth(2f);
                    dataSetNum.setCircleColor(lineColors[1]);
                    dataSetNum.setCircleRadius(3f);
                    dataSetNum.setCircleHoleColor(lineColors[1]);
                    dataSetNum.setValueTextSize(12f);
                    dataSetNum.setValueTextColor(lineColors[1]);
                    dataSetNum.setAxisDependency(YAxis.AxisDependency.LEFT);


                    // Count goes in first and profit second; the click toggles depend on this
                    // order.
                    List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(dataSetNum);
                    dataSets.add(dataSetMoney);
                    LineData data = new LineData(dataSets);
                    // For example, x 3.0 gives mMonths[3], "4月".
                    ValueFormatter valueFormatter = new ValueFormatter() {
                        @Override
                        public String getAxisLabel(float value, AxisBase axis) {
                            // The label comes from mMonths by the truncated x value. Any x outside
                            // 0 to 11, which the chart may request when it widens the axis, gets an
                            // empty label.
                            int index = (int) value;
                            if (index < 0 || index >= mMonths.length) {
                                return "";
                            }
                            return mMonths[index];
                        }
                    };
                    XAxis xl = line_chart.getXAxis();
                    // A step of 1 stops the axis from placing labels at fractional x values
                    // between months when zoomed in.
                    xl.setGranularity(1f);
                    xl.setValueFormatter(valueFormatter);
                    data.setDrawValues(true);
                    line_chart.setData(data);
                    xl.setTextColor(getResources().getColor(R.color.black1_all));
                    xl.setTextSize(11f);
                    xl.setDrawAxisLine(false);  //是否绘制轴线
                    xl.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xl.setGridColor(getResources().getColor(R.color.transparent));
                    xl.setLabelRotationAngle(0);

                    YAxis leftAxis = line_chart.getAxisLeft();
                    leftAxis.setTextColor(lineColors[1]);
                    leftAxis.setTextSize(11f);
                    leftAxis.setDrawAxisLine(false);
                    leftAxis.setAxisLineWidth(2f);
                    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                    leftAxis.setGridColor(getResources().getColor(R.color.white));
                    // Both y axes start at 0, use label steps of at least 2 and aim for five
                    // labels without forcing that count.
                    leftAxis.setAxisMinValue(0);
                    leftAxis.setGranularity(2f);
                    leftAxis.setLabelCount(5, false);

                    YAxis rightAxis = line_chart.getAxisRight();
                    rightAxis.setTextColor(lineColors[0]);
                    rightAxis.setTextSize(11f);
                    rightAxis.setDrawAxisLine(false);
                    rightAxis.setAxisLineWidth(2f);
                    rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                    rightAxis.setGridColor(getResources().getColor(R.color.white));
                    rightAxis.setAxisMinValue(0);
                    rightAxis.setGranularity(2f);
                    rightAxis.setLabelCount(5, false);


                    // An empty description suppresses the chart's default description text.
                    Description description = new Description();
                    description.setText("");
                    line_chart.setDescription(description);
                    line_chart.setTouchEnabled(true);
                    line_chart.setDragEnabled(true);
                    line_chart.setScaleEnabled(true);
                    line_chart.setPinchZoom(true);
                    // Writes an x scale of 2 straight into the touch matrix, so the chart opens
                    // zoomed in horizontally and the user drags to see the other months.
                    line_chart.getViewPortHandler().getMatrixTouch().setScale(2.0f, 1f);
                    line_chart.getLegend().setEnabled(false);
                    line_chart.invalidate();
                    // The new datasets are visible, so the flags are reset to match them.
                    showNumLine = true;
                    showMoneyLine = true;

                } else {
                    Toast.makeText(BossboardAfterSaleActivity.this, DDZResponseUtils.GetReCode(aftersale), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
