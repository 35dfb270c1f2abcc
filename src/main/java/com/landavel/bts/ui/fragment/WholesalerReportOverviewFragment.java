/*
 * Shows a wholesaler's operating overview: five money figures, each with its previous-period value
 * and a growth percentage, plus a bar chart of a chosen year's monthly sales against the year
 * before. The root view is inflated once and cached in mView, and every onCreateView call fires
 * both requests again. A dropdown time filter writes its choice into the shared request object
 * wholesalerReportOverviewSend, and its submit handler relabels the header and reloads only the
 * overview. The year picker changes selectYearSale and reloads only the trend chart. Both requests
 * send the cached user id to the enterprise URL and show a toast built from the response when rc
 * is not zero.
 */
package com.landavel.bts.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.WholesalerReportOverview;
import com.landavel.bts.business.jasondata.WholesalerReportOverviewSend;
import com.landavel.bts.business.jasondata.WholesalerReportSaleTrend;
import com.landavel.bts.business.jasondata.WholesalerReportSaleTrendSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 经销商报表 经营总览
 */

@ContentView(R.layout.fragment_wholesaler_report_overview)
public class WholesalerReportOverviewFragment extends DDZFragment{
    /**
     * Cached root view, so injection and loadView run only on the first onCreateView and later
     * calls reuse the same widgets and listeners.
     */
    private View mView;

    /**
     * Request body shared by the filter callback, the submit handler and getOverviewData.
     * timeType, beginTime and endTime stay set between requests, so every reload sends the last
     * filter choice.
     */
    WholesalerReportOverviewSend wholesalerReportOverviewSend = new WholesalerReportOverviewSend();
    @ViewInject(R.id.tv_select_time_type)
    TextView tv_select_time_type;
    @ViewInject(R.id.ll_select_timetype)
    LinearLayout ll_select_timetype;
    //筛选popwindow
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Holds the single time filter that initFilter adds. The popup is built from this object.
     */
    private FilterData filterData = new FilterData();

    @ViewInject(R.id.tv_select_year_sale)
    TextView tv_select_year_sale;
    /**
     * loadView sets this to the current year before any trend request. getSalesTrendData parses it
     * with Integer.parseInt, so it must hold digits only.
     */
    String selectYearSale;//选择的销售年份
    @ViewInject(R.id.barchart_sale)
    BarChart barchart_sale;
    @ViewInject(R.id.tv_saleMoney)
    TextView tv_saleMoney;
    @ViewInject(R.id.tv_saleMoneyPre)
    TextView tv_saleMoneyPre;
    @ViewInject(R.id.tv_saleMoney_growth)
    TextView tv_saleMoney_growth;
    @ViewInject(R.id.tv_profitMoney)
    TextView tv_profitMoney;
    @ViewInject(R.id.tv_profitMoneyPre)
    TextView tv_profitMoneyPre;
    @ViewInject(R.id.tv_profitMoney_growth)
    TextView tv_profitMoney_growth;
    @ViewInject(R.id.tv_restMoney)
    TextView tv_restMoney;
    @ViewInject(R.id.tv_restMoneyPre)
    TextView tv_restMoneyPre;
    @ViewInject(R.id.tv_restMoney_growth)
    TextView tv_restMoney_growth;
    @ViewInject(R.id.tv_rebateMoney)
    TextView tv_rebateMoney;
    @ViewInject(R.id.tv_rebateMoneyPre)
    TextView tv_rebateMoneyPre;
    @ViewInject(R.id.tv_rebateMoney_growth)
    TextView tv_rebateMoney_growth;
    @ViewInject(R.id.tv_billMoney)
    TextView tv_billMoney;
    @ViewInject(R.id.tv_billMoneyPre)
    TextView tv_billMoneyPre;
    @ViewInject(R.id.tv_billMoney_growth)
    TextView tv_billMoney_growth;
    protected String[] mMonths = new String[]{
            "1月", "2月", "3月", "4月", "5月", "6月", "7月",
            "8月", "9月", "10月", "11月", "12月"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection and listener setup happen only when no view is cached yet.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // A cached view can still be attached to the previous container. Returning it without
        // detaching would make the framework throw IllegalStateException, because the child
        // already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // Both requests run on every onCreateView, not just the first. They reuse whatever filter
        // and year the user chose earlier.
        getOverviewData();
        getSalesTrendData();

        return mView;
    }

    private void loadView() {
        // Start with code -1, which the submit handler's switch labels as the previous month.
        wholesalerReportOverviewSend.timeType = -1;
        // This must run before the click listener can fire, because popupFilterWindow and
        // popFilterView are created here.
        initFilter();
        ll_select_timetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupFilterWindow.showAsDropDown(ll_select_timetype, 0, 0);
                // The submit callback is set inside the click handler, so it is registered each
                // time the popup opens.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        String timeType = "";
                        // Maps the stored time code to the header label. A code with no case
                        // leaves the label empty, so the header shows only the suffix.
                        switch (wholesalerReportOverviewSend.timeType) {
                            case -2:
                                timeType = "上年";
                                break;
                            case -1:
                                timeType = "上月";
                                break;
                            case 1:
                                timeType = "今天";
                                break;
                            case 2:
                                timeType = "本周";
                                break;
                            case 3:
                                timeType = "本月";
                                break;
                            case 4:
                                timeType = "本季";
                                break;
                            case 5:
                                timeType = "本年";
                                break;
                            case 6:
                                // Custom range: both stored epoch-millisecond bounds are formatted
                                // as dates and joined with "-". The filter callback sets these
                                // bounds only when "自定义" was chosen.
                                timeType = ATADateUtils.getStrTime(new Date(wholesalerReportOverviewSend.beginTime),
                                        "yyyy-MM-dd")
                                        + "-" +
                                        ATADateUtils.getStrTime(new Date(wholesalerReportOverviewSend.endTime),
                                                "yyyy-MM-dd");
                                break;
                            case 7:
                                timeType = "全部";
                                break;
                        }
                        tv_select_time_type.setText(timeType + "经营数据");
                        popupFilterWindow.dismiss();
                        // Only the overview is reloaded here. The trend chart depends on the
                        // selected year, not on the time filter.
                        getOverviewData();
                    }
                });
            }
        });

        //年份选择
        Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");//设置字体样式
        // Uses the icon font so the down-arrow glyph from R.string.iconfont_xiangxia renders after
        // the label text.
        tv_select_year_sale.setTypeface(iconfont);
        tv_select_year_sale.setText("年份 " + getResources().getString(R.string.iconfont_xiangxia));
        tv_select_year_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTimeSale();
            }
        });
        // The default year comes from the device clock, formatted with the default locale.
        selectYearSale = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));//设置默认选择年份为今年
        tv_select_year_sale.setText(selectYearSale + " " + getResources().getString(R.string.iconfont_xiangxia));

    }

    /**
     * 选择年份
     */
    private void inputTimeSale() {
        // The picker opens at the current time plus one minute. Its result string goes straight
        // into selectYearSale.
        DialogUIUtils.showDatePick(getContext(), Gravity.CENTER, "选择年份", System.currentTimeMillis()+1000*60, -1, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int mode, String dateTime) {
                // Picking a year updates the label and reloads the trend chart.
                selectYearSale = dateTime;
                tv_select_year_sale.setText(selectYearSale + " " + getResources().getString(R.string.iconfont_xiangxia));
                getSalesTrendData();
            }

            // Cancelling keeps the previous year and sends no request.
            @Override
            public void onCancelSelectedDate() {

            }
        }).show();
    }

    private void initFilter() {
        // One date-choice filter group whose options come from FilterData.getDateChoceFilter.
        // Submitting it stores the chosen option in the shared request object.
        FilterData.Filter filter = new FilterData.Filter("时间", FilterData.TYPE_DATE_CHOCE,
                FilterData.getDateChoceFilter("全部"),
                new FilterData.Filter.DateTypeSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData listData, long beginTime, long endTime) {
                        // Non-custom options zero both bounds, so a custom range from an earlier
                        // choice is never sent together with a preset code.
                        wholesalerReportOverviewSend.timeType = listData.code;
                        if (listData.name.equals("自定义")) {
                            wholesalerReportOverviewSend.beginTime = beginTime;
                            wholesalerReportOverviewSend.endTime = endTime;
                        } else {
                            wholesalerReportOverviewSend.beginTime = 0;
                            wholesalerReportOverviewSend.endTime = 0;
                        }
                    }
                });

        // Adds to lstFilter. This runs only once, because loadView is guarded by the mView check.
        this.filterData.lstFilter.add(filter);
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }


    /**
     * 获取经营总览
     */
    private void getOverviewData(){
        // The user id is read from the cache before each request, not only once.
        wholesalerReportOverviewSend.userId = ddzCache.getAccountEncryId();
        String requestData = wholesalerReportOverviewSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/wholesalerreport/getinfo", requestData, new IGetJason() {
            @Override
            public void onSuccess(String strJson) {
                Gson gson = new Gson();
                // Success is signalled by rc == 0. Any other code goes to the toast branch and
                // leaves the current figures on screen.
                WholesalerReportOverview bean = gson.fromJson(strJson, WholesalerReportOverview.class);
                if (bean.rc == 0) {
                    // Amounts are shown with Java's default string conversion, without rounding or
                    // grouping.
                    tv_saleMoney.setText(bean.saleMoney+"");
                    tv_saleMoneyPre.setText(bean.saleMoneyPre+"");
                    // Growth is (current − previous) / previous × 100 printed with two decimals and a
                    // "%". For example, 150 against 100 gives "50.00%". A zero previous value shows
                    // "--" so nothing divides by zero.
                    tv_saleMoney_growth.setText(bean.saleMoneyPre == 0 ? "--" : String.format("%.2f", (bean.saleMoney-bean.saleMoneyPre)*100.0/bean.saleMoneyPre)+"%");
                    // Same growth formula and zero-previous guard as the sales row.
                    tv_profitMoney.setText(bean.profitMoney+"");
                    tv_profitMoneyPre.setText(bean.profitMoneyPre+"");
                    tv_profitMoney_growth.setText(bean.profitMoneyPre == 0 ? "--" : String.format("%.2f", (bean.profitMoney-bean.profitMoneyPre)*100.0/bean.profitMoneyPre)+"%");
                    tv_restMoney.setText(bean.restMoney+"");
                    tv_restMoneyPre.setText(bean.restMoneyPre+"");
                    tv_restMoney_growth.setText(bean.restMoneyPre == 0 ? "--" : String.format("%.2f", (bean.restMoney-bean.restMoneyPre)*100.0/bean.restMoneyPre)+"%");
                    tv_rebateMoney.setText(bean.rebateMoney+"");
                    tv_rebateMoneyPre.setText(bean.rebateMoneyPre+"");
                    tv_rebateMoney_growth.setText(bean.rebateMoneyPre == 0 ? "--" : String.format("%.2f", (bean.rebateMoney-bean.rebateMoneyPre)*100.0/bean.rebateMoneyPre)+"%");
                    tv_billMoney.setText(bean.billMoney+"");
                    tv_billMoneyPre.setText(bean.billMoneyPre+"");
                    tv_billMoney_growth.setText(bean.billMoneyPre == 0 ? "--" : String.format("%.2f", (bean.billMoney-bean.billMoneyPre)*100.0/bean.billMoneyPre)+"%");
                }else {
                    // The toast text is derived from the response bean by
                    // DDZResponseUtils.GetReCode.
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 获取销售趋势
     */
    private void getSalesTrendData(){
        // Builds a fresh request each time, carrying only the user id and the selected year.
        WholesalerReportSaleTrendSend bean = new WholesalerReportSaleTrendSend();
        bean.userId = ddzCache.getAccountEncryId();
        // A non-numeric selectYearSale throws NumberFormatException here, before any request is
        // sent.
        bean.year = Integer.parseInt(selectYearSale);
        String requestData = bean.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/wholesalerreport/getsalestrend", requestData, new IGetJason() {
            @Override
            public void onSuccess(String strJson) {
                Gson gson = new Gson();
                WholesalerReportSaleTrend bean = gson.fromJson(strJson, WholesalerReportSaleTrend.class);
                if (bean.rc == 0) {
                    List<BarEntry> entriesPre = new ArrayList<>();
                    List<BarEntry> entriesCur = new ArrayList<>();
                    // Each item's month becomes the bar's x value and val its height. The previous
                    // year and current year lists may differ in length.
                    for (int i = 0; i < bean.datasPre.size(); i++) {
                        entriesPre.add(new BarEntry(bean.datasPre.get(i).month, bean.datasPre.get(i).val));
                    }
                    for (int i = 0; i < bean.datasCur.size(); i++) {
                        entriesCur.add(new BarEntry(bean.datasCur.get(i).month, bean.datasCur.get(i).val));
                    }
                    //创建数据集,以年份作为标签
                    BarDataSet barDataSetPre = new BarDataSet(entriesPre, (Integer.valueOf(selectYearSale)-1)+"");
                    // Bars are labelled with their values. The dataset label is the selected year
                    // minus one, so 2024 gives "2023".
                    barDataSetPre.setDrawValues(true);
                    barDataSetPre.setColor(getResources().getColor(R.color.color_406FE7));

                    BarDataSet barDataSetCur = new BarDataSet(entriesCur, selectYearSale);
                    barDataSetCur.setDrawValues(true);
                    barDataSetCur.setColor(getResources().getColor(R.color.color_58ADB8));

                    // Order matters: groupBars lays bars out in list order, so in each group the
                    // previous year's bar sits left of the current year's.
                    List<IBarDataSet> dataSets = new ArrayList<>();
                    dataSets.add(barDataSetPre);
                    dataSets.add(barDataSetCur);


                    BarData data = new BarData(dataSets);
                    // For groupBars to fill one x unit per group, (barWidth + barSpace) × dataset
                    // count + groupSpace must equal 1. Here (0.2 + 0) × 2 + 0.6 = 1.0.
                    float groupSpace = 0.6f;
                    float barSpace = 0f;
                    float barWidth = 0.2f;
                    data.setBarWidth(barWidth);
                    barchart_sale.setData(data);
                    // Grouping repositions the bars: group i starts at x = 1 + i, whatever month
                    // value the entries had.
                    barchart_sale.groupBars(1f, groupSpace, barSpace);
                    XAxis xAxis = barchart_sale.getXAxis();
                    xAxis.setDrawGridLines(false);    //竖线
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);   //x坐标设置在底部
                    // Centred labels line up with the middle of each one-unit group instead of its
                    // left edge.
                    xAxis.setCenterAxisLabels(true);  //标签居中
                    // Grouping starts at x = 1, so the twelve one-unit groups cover 1 to 13. A
                    // maximum of 13 keeps the last month's group inside the axis range.
                    xAxis.setAxisMaximum(13f);
                    xAxis.setAxisMinimum(1);
                    xAxis.setDrawAxisLine(true);
                    // Asks for 12 labels without forcing the count, so the axis may pick a nearby
                    // count.
                    xAxis.setLabelCount(12, false);
                    // Only the left value axis is drawn. The right axis and the chart description
                    // are turned off.
                    barchart_sale.getAxisLeft().setEnabled(true);
                    barchart_sale.getAxisRight().setEnabled(false);
                    barchart_sale.setFitBars(true);
                    barchart_sale.getDescription().setEnabled(false);
                    barchart_sale.setTouchEnabled(true);
                    barchart_sale.setDragEnabled(true);
                    barchart_sale.setScaleEnabled(true);
                    barchart_sale.setPinchZoom(true);
                    // Starts zoomed 2× horizontally and 1× vertically, so about half the year fits
                    // on screen and the user drags to see the rest.
                    barchart_sale.getViewPortHandler().getMatrixTouch().setScale(2, 1);
                    // Redraws the chart with the new data and axis settings.
                    barchart_sale.invalidate();
                }else {
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
