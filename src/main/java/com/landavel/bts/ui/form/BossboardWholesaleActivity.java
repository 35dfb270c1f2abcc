/*
 * Shows a yearly wholesale dashboard. The user picks a year and optional filters for salesperson,
 * brand, category and wholesaler, and each change posts all of them to "/report/wholesale" and
 * redraws a two-line monthly chart of order count and amount, with yearly totals. Picker screens
 * are started for a result, and onActivityResult stores the returned value in a field before
 * calling initData, so these fields are the state shared between the pickers and the request.
 * loadView must run before the first initData because it seeds selectYear with the current year.
 * Two flags track whether each chart line is shown.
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

import com.elberio.platform.business.util.ATAStringUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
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
import com.landavel.bts.business.jasondata.BossboardWholesale;
import com.landavel.bts.business.jasondata.BossboardWholesaleSend;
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
 * 批发看板
 */
public class BossboardWholesaleActivity extends DDZTitleActivity {

    /**
     * Each picker screen gets its own request code so onActivityResult can tell which filter a
     * returned Intent belongs to; REQUEST_CODE is the one used for the salesperson picker.
     */
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_BRAND = 2; // 品牌
    private static final int REQUEST_TYPE = 3; // 类别
    private static final int REQUEST_WHOLESALER = 4; // 批发商

    @ViewInject(R.id.ll_searchview_person) // 批发人员
    LinearLayout ll_searchview_person;
    @ViewInject(R.id.tv_searchview_person)
    TextView tv_searchview_person;

    @ViewInject(R.id.ll_searchview_brand) // 品牌
    LinearLayout ll_searchview_brand;
    @ViewInject(R.id.tv_searchview_brand)
    TextView tv_searchview_brand;

    @ViewInject(R.id.ll_searchview_type) // 类别
    LinearLayout ll_searchview_type;
    @ViewInject(R.id.tv_searchview_type)
    TextView tv_searchview_type;

    @ViewInject(R.id.ll_searchview_wholesaler) // 批发商
    LinearLayout ll_searchview_wholesaler;  // 批发商
    @ViewInject(R.id.tv_searchview_wholesaler)
    TextView tv_searchview_wholesaler;

    @ViewInject(R.id.ll_searchview_year) // 年份
    LinearLayout ll_searchview_year;
    @ViewInject(R.id.tv_searchview_year)
    TextView tv_searchview_year;

    @ViewInject(R.id.tv_nodata)
    TextView tv_nodata;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.line_chart)
    LineChart line_chart;

    /**
     * initData reads this filter state on every request; personId stays 0 until a salesperson is
     * picked, and the three codes stay null until their picker returns.
     */
    private String selectYear;
    private int personId;  // 批发人员id
    private String brandCode;
    private String typeCode;
    private String wholesalerCode;

    /**
     * Visibility toggles for the two lines, flipped by taps on ll_num and ll_money and set back to
     * true whenever a new data set is drawn.
     */
    private boolean showNumLine = true;
    private boolean showMoneyLine = true;
    /**
     * Rebuilt on each successful non-empty response; the toggles reach the lines through the
     * chart's LineData by index, not through these fields.
     */
    private LineDataSet dataSetNum;
    private LineDataSet dataSetMoney;

    // 线条颜色数组
    private int[] lineColors = new int[]{
            Color.parseColor("#5259EE"),
            Color.parseColor("#16F72B")
    };

    // 月份名称
    protected String[] mMonths = new String[]{
            "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_wholesale);
        // Injection binds the @ViewInject fields and the @Event handler, so it must come after
        // setContentView and before loadView touches tv_searchview_year.
        x.view().inject(this);
        // loadView sets selectYear first; initData then sends the first request with only the year
        // set and personId 0.
        loadView();
        initData();
    }

    private void loadView() {
        setTitleBarText("批发看板");

        // Formats just the four-digit year of the current time, which becomes both the year label
        // and the year sent in the first request.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date date = new Date(System.currentTimeMillis());
        selectYear = formatter.format(date);
        tv_searchview_year.setText(selectYear);
    }

    @Event({
            R.id.ll_searchview_person,
            R.id.ll_searchview_brand,
            R.id.ll_searchview_type,
            R.id.ll_searchview_wholesaler,
            R.id.ll_searchview_year,
            R.id.ll_num,
            R.id.ll_money
    })
    private void onClick(View view) {
        // One handler serves all seven tapped views: four open picker screens for a result, the
        // year opens a date dialog, and ll_num and ll_money toggle chart lines without a new
        // request.
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_searchview_person: // 批发人员
                intent = new Intent(BossboardWholesaleActivity.this, SalemanSelectActivity.class);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ll_searchview_brand: // 品牌
                intent = new Intent(BossboardWholesaleActivity.this, BaseDataGetActivity.class);
                intent.putExtra("BASEDATA_TYPE", "517");
                startActivityForResult(intent, REQUEST_BRAND);
                break;
            case R.id.ll_searchview_type: // 类别
                intent = new Intent(BossboardWholesaleActivity.this,SelectProductTypeTreeActivity.class);
                intent.putExtra("TYPE",1);
                startActivityForResult(intent, REQUEST_TYPE);
                break;
            case R.id.ll_searchview_wholesaler: // 批发商
                intent = new Intent(BossboardWholesaleActivity.this, WholesalerListGetActivity.class);
                startActivityForResult(intent, REQUEST_WHOLESALER);
                break;
            case R.id.ll_searchview_year: // 年份
                inputTime();
                break;

            // 线条隐藏、显示
            case R.id.ll_num:
                // The flag flips even when the chart has no data; index 0 is the order-count set
                // because initData adds dataSetNum before dataSetMoney.
                if(showNumLine)
                    showNumLine = false;
                else
                    showNumLine = true;
                // getLineData() is null until a successful non-empty response has been drawn, so
                // before that a tap only changes the flag and redraws.
                if (line_chart.getLineData() != null)
                    line_chart.getLineData().getDataSetByIndex(0).setVisible(showNumLine);
                line_chart.invalidate();
                break;
            case R.id.ll_money:
                // Same toggle for the money line, which sits at index 1 of the chart's data sets.
                if(showMoneyLine)
                    showMoneyLine = false;
                else
                    showMoneyLine = true;
                if (line_chart.getLineData() != null)
                    line_chart.getLineData().getDataSetByIndex(1).setVisible(showMoneyLine);
                line_chart.invalidate();
                break;

        }
    }

    // 接收筛选条件的选择结果
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {// 请求码//响应码
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every filter and label unchanged and sends no request; each
        // branch below updates one filter and reloads.
        if (resultCode == RESULT_OK) {
            // 批发人员
            if (requestCode == REQUEST_CODE) {
                // An empty or null name shows "全部", while item.id still becomes the filter, so the
                // picker screen decides which id stands for all.
                PortraitInfo item = data.getParcelableExtra("PARCELABLE");
                if (item.name != null && !item.name.equals(""))
                    tv_searchview_person.setText(item.name);
                else
                    tv_searchview_person.setText("全部");

                // The cast narrows item.id to int before it is sent as the request's id.
                personId = (int) item.id;
                initData();
            }

            // 品牌
            if (requestCode == REQUEST_BRAND) {
                String name = data.getStringExtra("COMMUNITY_SELECTED_NAME");
                if (name != null && !name.equals(""))
                    tv_searchview_brand.setText(name);
                else
                    tv_searchview_brand.setText("品牌");

                // The id extra is stored as returned, so a null extra leaves brandCode null while
                // the label falls back to "品牌".
                brandCode = data.getStringExtra("COMMUNITY_SELECTED_ID");
                initData();
            }

            // 类别
            if (requestCode == REQUEST_TYPE) {
                String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                if(name != null && !name.equals(""))
                    tv_searchview_type.setText(name);
                else
                    tv_searchview_type.setText("类别");

                typeCode = String.valueOf(data.getStringExtra("PRODUCT_BIG_TYPECODE"));
                initData();
            }

            // 批发商
            if (requestCode == REQUEST_WHOLESALER) {
                String name = data.getStringExtra("NAME");
                if (name != null && !name.equals(""))
                    tv_searchview_wholesaler.setText(name);
                else
                    tv_searchview_wholesaler.setText("批发商");

                // Stored as returned, so a missing CODE extra leaves wholesalerCode null in the
                // next request.
                wholesalerCode = data.getStringExtra("CODE");
                initData();
            }
        }

    }

    // 选择年份
    private void inputTime() {
        // The year dialog comes from the DialogUI library; its numeric arguments are passed
        // through unchanged, and only the save callback changes state.
        DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60000, -1, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int flag, String selectedTime) {
                // selectedTime is stored exactly as the dialog returns it and sent as the
                // request's year, so the request carries whatever text format the dialog produces.
                selectYear = selectedTime;
                tv_searchview_year.setText(selectYear);
                initData();
            }

            // Cancelling does nothing, so the year, label and chart stay as they were.
            @Override
            public void onCancelSelectedDate() {

            }
        }).show();
    }

    // 获取数据，加载折线图
    private void initData() {
        // Builds the request from all current filter fields each time, so every reload reflects
        // every filter at once, not just the one that changed.
        BossboardWholesaleSend data = new BossboardWholesaleSend();
        data.userId = ddzCache.getAccountEncryId();
        data.year = selectYear;
        data.id = personId;
        data.brandCode = brandCode;
        data.typeCode = typeCode;
        data.wholesalerCode = wholesalerCode;
        // getJsonString serializes the request body posted below to the enterprise URL from the
        // cache.
        String jasonData = data.getJsonString();

        // The reply reaches onSuccess as raw JSON text, which Gson parses into BossboardWholesale.
        DDZGetJason.getEnterpriseJasonData(BossboardWholesaleActivity.this, ddzCache.getEnterpriseUrl(), "/report/wholesale", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                BossboardWholesale gr = gson.fromJson(response, BossboardWholesale.class);
                // rc 0 marks success; any other code shows a toast with the text DDZResponseUtils
                // derives from the response and leaves the chart as it was.
                if (gr.rc == 0) {
                    // When the list is empty, the chart is hidden and the no-data text is shown;
                    // tv_num and tv_money are reset to zero totals.
                    if (gr.wholesales.size()<=0) {
                        line_chart.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        tv_num.setText(ATAStringUtils.format(0f)+"（单）");
                        tv_money.setText(ATAStringUtils.format(0f)+"（元）");
                        return;
                    }

                    // Non-empty data reverses the visibility set by the empty case above.
                    line_chart.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);

                    List<Entry> entriesMoney = new ArrayList<>();
                    List<Entry> entriesNum = new ArrayList<>();

                    // Totals are summed as floats in the same loop that builds the points.
                    float sumNum = 0, sumMoney = 0;
                    for (int i = 0; i < gr.wholesales.size(); i++) {
                        BossboardWholesale.Wholesale wholesale = gr.wholesales.get(i);
                        // Months 1 to 12 map to x positions 0 to 11 so the axis formatter can
                        // index mMonths directly; for example, month 3 becomes x 2, labelled "3月".
                        // Both series use the same x for a given month.
                        entriesMoney.add(new Entry((wholesale.month-1), wholesale.money));
                        entriesNum.add(new Entry((wholesale.month-1), wholesale.num));

                        sumNum += wholesale.num;
                        sumMoney += wholesale.money;
                    }

                    // Totals cover only the months returned; for example, num values 5 and 7 sum
                    // to 12 before ATAStringUtils formats it and "（单）" is appended.
                    tv_num.setText(ATAStringUtils.format(sumNum)+"（单）");
                    tv_money.setText(ATAStringUtils.format(sumMoney)+"（元）");

                    // 批发金额数据集
                    dataSetMoney = new LineDataSet(entriesMoney, "批发金额（元）");
                    dataSetMoney.setColor(lineColors[0]);
                    dataSetMoney.setLineWidth(2f);
                    dataSetMoney.setCircleColor(lineColors[0]);
                    dataSetMoney.setCircleRadius(3f);
                    dataSetMoney.setCircleHoleColor(lineColors[0]);
                    dataSetMoney.setValueTextSize(12f);
                    dataSetMoney.setValueTextColor(lineColors[0]);
                    // Money is plotted against the right axis and count against the left, so the
                    // two lines keep separate scales.
                    dataSetMoney.setAxisDependency(YAxis.AxisDependency.RIGHT);

                    // 批发量数据集
                    dataSetNum = new LineDataSet(entriesNum, "批发量（单）");
                    dataSetNum.setColor(lineColors[1]);
                    dataSetNum.setLineWidth(2f);
                    dataSetNum.setCircleColor(lineColors[1]);
                    dataSetNum.setCircleRadius(3f);
                    dataSetNum.setCircleHoleColor(lineColors[1]);
                    dataSetNum.setValueTextSize(12f);
                    dataSetNum.setValueTextColor(lineColors[1]);
                    dataSetNum.setAxisDependency(YAxis.AxisDependency.LEFT);

                    // 数据集
                    List<ILineDataSet> sets = new ArrayList<>();
                    // The order here fixes the data-set indices used by the toggles, 0 for ll_num
                    // and 1 for ll_money; swapping these two lines would make each button hide the
                    // other line.
                    sets.add(dataSetNum);
                    sets.add(dataSetMoney);

                    LineData lineData = new LineData(sets);

                    // 设置值格式化器
                    ValueFormatter xAxisFormatter = new ValueFormatter() {
                        @Override
                        public String getAxisLabel(float value, AxisBase axis) {
                            // The cast truncates the axis value to an index into mMonths; values
                            // outside 0..11 get an empty label; granularity 1 keeps labels on
                            // whole months.
                            int index = (int) value;
                            if (index < 0 || index >= mMonths.length)
                                return "";
                            return mMonths[index];
                        }
                    };

                    // Granularity 1 keeps the x-axis from labelling fractional positions between
                    // months.
                    XAxis xAxis = line_chart.getXAxis();
                    xAxis.setGranularity(1f); // 设置颗粒度
                    xAxis.setValueFormatter(xAxisFormatter);
                    // 设置要显示的数据
                    lineData.setDrawValues(true); // 显示


                    // The data is attached before the axes are styled; the final invalidate
                    // redraws with all settings applied.
                    line_chart.setData(lineData);

                    /** X轴设置显示位置在底部 */
                    xAxis.setTextColor(getResources().getColor(R.color.black1_all));
                    xAxis.setTextSize(11f);
                    xAxis.setDrawAxisLine(false);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setGridColor(getResources().getColor(R.color.transparent));

                    xAxis.setLabelRotationAngle(0f);

                    // 左 批发量
                    YAxis leftAxis = line_chart.getAxisLeft();
                    // Axis label colours match their lines: the left axis uses the count colour
                    // and the right axis the money colour.
                    leftAxis.setTextColor(lineColors[1]);
                    leftAxis.setTextSize(11f);
                    leftAxis.setDrawAxisLine(false);
                    leftAxis.setAxisLineWidth(2f);
                    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                    leftAxis.setGridColor(getResources().getColor(R.color.white));
                    // Both axes start at zero with a step of at least 2, and
                    // setLabelCount(5,false) asks for about five labels without forcing that exact
                    // count.
                    leftAxis.setAxisMinValue(0f);
                    leftAxis.setGranularity(2f);
                    leftAxis.setLabelCount(5,false);

                    // 右 批发金额
                    YAxis rightAxis = line_chart.getAxisRight();
                    rightAxis.setTextColor(lineColors[0]);
                    rightAxis.setTextSize(11f);
                    rightAxis.setDrawAxisLine(false);
                    rightAxis.setAxisLineWidth(2f);
                    rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                    rightAxis.setGridColor(getResources().getColor(R.color.white));
                    rightAxis.setAxisMinValue(0f);
                    rightAxis.setGranularity(2f);
                    rightAxis.setLabelCount(5,false);


                    // 不显示描述
                    Description description = new Description();
                    // An empty description text hides the chart's corner description label.
                    description.setText("");
                    line_chart.setDescription(description);

                    line_chart.setTouchEnabled(true);
                    line_chart.setDragEnabled(true);
                    line_chart.setScaleEnabled(true);
                    line_chart.setPinchZoom(true);
                    // Sets the touch matrix to a horizontal scale of 2 and a vertical scale of 1,
                    // so the chart opens zoomed in along the x-axis and is dragged to reach the
                    // other months.
                    line_chart.getViewPortHandler().getMatrixTouch().setScale(2, 1);

                    Legend legend = line_chart.getLegend();
                    // With the legend off, the axis colours and the tv_num and tv_money totals are
                    // what tell the two lines apart.
                    legend.setEnabled(false);

                    line_chart.invalidate();

                    // Fresh data sets are drawn visible, so both flags are reset to match;
                    // otherwise a line hidden before the reload would need two taps to hide it
                    // again.
                    showNumLine = true;
                    showMoneyLine = true;
                } else {
                    Toast.makeText(BossboardWholesaleActivity.this, DDZResponseUtils.GetReCode(gr), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
