/*
 * Lists rebate records page by page and shows the balance. getData posts one shared
 * ReBateQuarySend to "/wholesalerquery/rebatequery", and the reply either refreshes or extends the
 * list behind a single adapter. Pull-to-refresh, onResume and the filter submit all reload from
 * the first record, while reaching the end of the list loads the next page. The time filter only
 * writes timeType and the begin and end times into the shared request object, so those values
 * apply to every later call until changed. Tapping a row opens its detail screen with the record
 * id.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.wholesalerquery.ReBateQuary;
import com.landavel.bts.business.jasondata.wholesalerquery.ReBateQuarySend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandMoneyActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_totalfee)
    TextView tv_totalfee;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    CommonATAAdapter<ReBateQuary.Record> adapter;
    /**
     * Backing data for the adapter. It is created in initView, which onCreate runs before the
     * first getData from onResume. It is changed in place so the adapter keeps reading the same
     * list.
     */
    ArrayList<ReBateQuary.Record> list;

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * One request object kept for the life of the activity, so filter values persist across
     * refreshes and page loads. getData overwrites only userId, start and count.
     */
    private ReBateQuarySend reBateQuarySend=new ReBateQuarySend();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_money);
        x.view().inject(this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen comes to the front, including on return from
        // a detail screen.
        getData(0);
    }

    /**
     * The what value selects the mode. With 0, the request starts at record 0 and the reply
     * replaces the list. With 1, it starts at the current list size and appends; for example, with
     * 20 records shown it asks for start 20, count 10.
     */
    private void getData(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        reBateQuarySend.userId = ddzCache.getAccountEncryId();
        reBateQuarySend.start = start;
        reBateQuarySend.count = 10;
        String passData = reBateQuarySend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesalerquery/rebatequery", passData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        ReBateQuary objects = gson.fromJson(result,
                                ReBateQuary.class);
                        if (objects.rc == 0) {
                            tv_totalfee.setText(""+objects.balanceMoney);
                            ArrayList<ReBateQuary.Record> temp = objects.records;
                            switch (what) {
                                case 0:
                                    alv_customers.onRefreshComplete();
                                    // Clearing before addAll makes a refresh replace the rows
                                    // rather than duplicate them.
                                    list.clear();
                                    list.addAll(temp);
                                    break;
                                case 1:
                                    alv_customers.onLoadComplete();
                                    list.addAll(temp);
                                    break;
                            }
                            // Only this page's size is passed to the list, not the total; for
                            // example, a final page of 4 records passes 4.
                            alv_customers.setResultSize(temp.size());
                            adapter.notifyDataSetChanged();
                            // The empty-state panel replaces the list only when the combined list
                            // has no rows after this reply.
                            if (list.size() <= 0) {

                                ll_noinfo.setVisibility(View.VISIBLE);
                                alv_customers.setVisibility(View.GONE);
                            } else {
                                ll_noinfo.setVisibility(View.GONE);
                                alv_customers.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a non-zero rc, the matching refresh or load indicator is still
                            // closed and the rows already shown are kept.
                            if (what == 0) {
                                alv_customers.onRefreshComplete();
                            } else if (what == 1) {
                                alv_customers.onLoadComplete();
                            }
                            Toast.makeText(OrderDemandMoneyActivity.this,
                                    DDZResponseUtils.GetReCode(objects),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initEvent() {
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
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the other positions are shifted by one, so position 3
                // opens list.get(2). Row 0 is never treated as a record.
                if (position != 0) {
                    if(isClicked) {
                        // Only when isClicked is true, the record id is passed under "DEPART_ID"
                        // to the detail screen.
                        Intent intent = new Intent(OrderDemandMoneyActivity.this, OrderDemandMoneyDetailActivity.class);
                        intent.putExtra("DEPART_ID", list.get(position - 1).id);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void initView() {
        setTitleBarText("返利查询");
        setTitleBarRightImage(R.drawable.ic_searchmess, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The popup drops below the right title image. Each time it opens, the submit
                // callback is set, and submitting reloads page one with the current filter fields
                // and closes the popup.
                popupFilterWindow.showAsDropDown(getRightIamgeView(), 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getData(0);
                        popupFilterWindow.dismiss();

                    }
                });

            }
        });
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<ReBateQuary.Record>(this, list, R.layout.item_orderdemand_money) {
            @Override
            public void convert(ViewATAHolder holder, ReBateQuary.Record bean, int position) {
                holder.setText(R.id.tv_name,"单号："+bean.code);
                // sendTime is read as milliseconds since the epoch and shown as a date only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(bean.sendTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_totalmoney,"单据总额：¥"+bean.totalMoney);
            }
        };
        alv_customers.setAdapter(adapter);
        initFilter();
    }

    private void initFilter() {
        FilterData orderdemandMoney = new FilterData();
        // 时间
        FilterData.Filter filter1 = new FilterData.Filter("时间", FilterData.TYPE_DATE_CHOCE, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData selector, long startTime, long endTime) {
                // selector.code becomes timeType. Only the "自定义" choice keeps the picked start and
                // end times; every other choice sends 0 for both.
                reBateQuarySend.timeType = selector.code;
                if (selector.name.equals("自定义")) {
                    reBateQuarySend.beginTime = startTime;
                    reBateQuarySend.endTime = endTime;

                } else {
                    reBateQuarySend.beginTime = 0;
                    reBateQuarySend.endTime = 0;
                }

            }
        });


        orderdemandMoney.lstFilter.add(filter1);

        // 初始化筛选弹窗
        popFilterView = new PopFilterView(this, orderdemandMoney);

        // The popup is built from the filter view and shown from the title-bar click. initFilter
        // runs inside initView, so the popup exists before any click can reach it.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }
}
