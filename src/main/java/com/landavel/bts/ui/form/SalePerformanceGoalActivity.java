/*
 * Shows a paged list of sales-performance targets from the enterprise server's
 * /performance/getlist endpoint, fetched ten entries at a time. Two tabs choose the request type
 * (1 or 2), and two spinners choose the year and the month. Every tab click and spinner selection
 * starts a refresh from offset 0, and scrolling to the end asks for the next page. refreshSeq ties
 * each response to the refresh that was current when its request was sent, so a response from an
 * outdated request cannot overwrite the list. loadView's final callOnClick selects the first tab
 * and starts the first load, which only works because the views and click handlers were injected
 * earlier in onCreate.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.SalePerformanceGoalList;
import com.landavel.bts.business.jasondata.SalePerformanceGoalSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销售绩效目标
 */
public class SalePerformanceGoalActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_dongtai)
    TextView tv_dongtai;
    @ViewInject(R.id.tv_wode)
    TextView tv_wode;
    @ViewInject(R.id.spinner_year)
    Spinner spinner_year;
    @ViewInject(R.id.spinner_month)
    Spinner spinner_month;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;

    /**
     * Backing list of the adapter; getData changes it in place, and its size is the offset for
     * load more.
     */
    ArrayList<SalePerformanceGoalList.Performance> lstData = new ArrayList<>();
    CommonATAAdapter<SalePerformanceGoalList.Performance> adapter;

    /**
     * type, year and month are copied into every request; type stays 0 until a tab is clicked,
     * which loadView triggers with callOnClick.
     */
    private int type;
    private int year;
    private int month;
    /**
     * Counts refreshes started so far; each request captures its value, and onSuccess drops a
     * response whose captured value is no longer current.
     */
    private int refreshSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_performance_goal);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * 数据加载
     */
    private void loadIntent() {
        getIntent();
    }

    /**
     * 页面加载
     */
    private void loadView() {
        setTitleBarText("销售业绩目标");

        // 日期spinner
        final ArrayList<String> lstYearStr=new ArrayList<>();
        // The year spinner lists ten years, newest first, from the current year back nine years.
        final int curYear= Calendar.getInstance().get(Calendar.YEAR);
        year=curYear;
        for (int i=curYear;i>=curYear-9;i--){
            lstYearStr.add(i+"年");
        }
        ArrayAdapter yearAdapter = new ArrayAdapter(this,R.layout.item_for_custom_spinner,lstYearStr);
        spinner_year.setAdapter(yearAdapter);
        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position counts back from the current year, so position 3 means three years
                // before the current one.
                year=curYear-position;
                getData(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Month 0 stands for the 全部 entry; positions 1 to 12 match the month numbers, so the
        // position is sent unchanged.
        month=0;
        final List monthStr=new ArrayList<>();
        monthStr.add("全部");
        monthStr.add("1月");
        monthStr.add("2月");
        monthStr.add("3月");
        monthStr.add("4月");
        monthStr.add("5月");
        monthStr.add("6月");
        monthStr.add("7月");
        monthStr.add("8月");
        monthStr.add("9月");
        monthStr.add("10月");
        monthStr.add("11月");
        monthStr.add("12月");
        ArrayAdapter monthAdapter = new ArrayAdapter(this,R.layout.item_for_custom_spinner,monthStr);
        spinner_month.setAdapter(monthAdapter);
        spinner_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                month=position;
                // Spinners can also report their initial selection, so several refreshes may start
                // close together; only the newest one updates the list.
                getData(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adapter = new CommonATAAdapter<SalePerformanceGoalList.Performance>(SalePerformanceGoalActivity.this, lstData, R.layout.item_sale_performance_goal_list) {
            @Override
            public void convert(ViewATAHolder holder, SalePerformanceGoalList.Performance o, int positon) {
                holder.setText(R.id.tv_name, o.name);
                // Amounts pass through ATAStringUtils.format, while the two percentages are shown
                // exactly as the server sends them.
                holder.setText(R.id.tv_salesTargetMoney, ATAStringUtils.format(o.salesTargetMoney));
                holder.setText(R.id.tv_contractMoney, ATAStringUtils.format(o.contractMoney));
                holder.setText(R.id.tv_contractPercent, o.contractPercent);
                holder.setText(R.id.tv_paymentTargetMoney, ATAStringUtils.format(o.paymentTargetMoney));
                holder.setText(R.id.tv_paymentMoney, ATAStringUtils.format(o.paymentMoney));
                holder.setText(R.id.tv_paymentPercent, o.paymentPercent);

            }
        };
        alv_customers.setAdapter(adapter);

        // Dispatches to OnClick through the listener that xUtils registered during injection; it
        // selects the first tab, sets type 1 and starts the first refresh.
        tv_dongtai.callOnClick();
    }

    /**
     * 页面加载监听
     */
    private void loadEvent() {
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
    }

    /**
     * xUtils binds both tabs to this handler. It marks the clicked tab selected with white text,
     * resets the other tab, sets type (1 or 2) and reloads from the start.
     */
    @Event({R.id.tv_dongtai, R.id.tv_wode})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dongtai:

                tv_dongtai.setSelected(true);
                tv_dongtai.setTextColor(getResources().getColor(R.color.base_white));

                tv_wode.setSelected(false);
                tv_wode.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

                type = 1;
                getData(0);
                break;
            case R.id.tv_wode:

                tv_dongtai.setSelected(false);
                tv_dongtai.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

                tv_wode.setSelected(true);
                tv_wode.setTextColor(getResources().getColor(R.color.base_white));

                type = 2;
                getData(0);
                break;
        }

    }

    // what: 0 = refresh, 1 = load more
    private void getData(final int what) {
        int start=0;
        switch (what){
            case 0:
                start=0;
                break;
            case 1:
                start=lstData.size();
                break;
        }
        SalePerformanceGoalSend salePerformanceGoalSend=new SalePerformanceGoalSend();
        salePerformanceGoalSend.userId=ddzCache.getAccountEncryId();
        salePerformanceGoalSend.type=type;
        salePerformanceGoalSend.start=start;
        salePerformanceGoalSend.count=10;
        salePerformanceGoalSend.year=year;
        salePerformanceGoalSend.month=month;
        // Only a refresh advances the sequence. A load more reuses the current value, so if a
        // refresh starts while it is running, its page is dropped.
        if (what == 0) {
            refreshSeq++;
        }
        final int seq = refreshSeq;

        String sendData=salePerformanceGoalSend.getJsonString();
        Log.d("devlog",sendData);
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/performance/getlist", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                // The response is stale. A stale load more still ends its loading indicator, while
                // a stale refresh leaves the indicator for the newest refresh to end.
                if (seq != refreshSeq) {
                    if (what == 1) {
                        alv_customers.onLoadComplete();
                    }
                    return;
                }
                Gson gson=new Gson();
                SalePerformanceGoalList salePerformanceGoalList=gson.fromJson(result,SalePerformanceGoalList.class);
                if (salePerformanceGoalList.rc==0){
                    switch (what) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(salePerformanceGoalList.list);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            lstData.addAll(salePerformanceGoalList.list);
                            break;
                    }
                    // The list view gets the size of this page, not the number of entries
                    // accumulated in lstData.
                    alv_customers.setResultSize(salePerformanceGoalList.list.size());
                    adapter.notifyDataSetChanged();
                }else {
                    // On a server error the refresh or load indicator is still ended before the
                    // toast is shown.
                    if (what==0){
                        alv_customers.onRefreshComplete();
                    }else if (what==1){
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(SalePerformanceGoalActivity.this, DDZResponseUtils.GetReCode(salePerformanceGoalList), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



}
