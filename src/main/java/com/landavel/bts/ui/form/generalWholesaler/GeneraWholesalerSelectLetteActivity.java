/*
 * Lets the user pick delivery notices for one customer and payment, and keeps a multi-selection
 * that survives paging, search and refresh before returning it to the caller. loadIntent reads the
 * payment id, the customer id and any notices chosen earlier. getList posts a paged query to
 * /wholesalepayment/sellette and marks each fetched notice that is already in the selection before
 * adding it to the list. Tapping a row toggles its selected flag and adds it to or removes it from
 * lstSelectCustomer. The title bar button sends that list back under PARCELABLE with RESULT_OK.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GeneralWholesalerGetSelectLetteListSend;
import com.landavel.bts.business.jasondata.GeneralWholesalerSelectLetteList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GeneraWholesalerSelectLetteActivity extends DDZTitleActivity {
    CommonATAAdapter<GeneralWholesalerSelectLetteList.Lette> adapter;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Rows shown by the adapter. A refresh replaces them, paging appends to them, and their count
     * is the next page's offset.
     */
    ArrayList<GeneralWholesalerSelectLetteList.Lette> lstData = new ArrayList<>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    /**
     * Selected notices, kept apart from lstData so that choices on rows dropped by a refresh are
     * still returned. Rows are matched to entries by id, not by object.
     */
    ArrayList<GeneralWholesalerSelectLetteList.Lette> lstSelectCustomer = new ArrayList<>();
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * Both bounds are 0 until a range is submitted in the filter.
     */
    private long startTime;
    private long endTime;
    /**
     * This is 0 when the ID extra is missing, and it is cast to int when sent.
     */
    private long paymentId;
    private long custId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler_select_lette);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
        // The first page is requested once at creation. Later loads come only from refresh,
        // paging, search or filter submit.
        getList(0);
    }

    private void loadIntent() {
        paymentId = getIntent().getLongExtra("ID" , 0);
        custId = getIntent().getLongExtra("CUST_ID" , 0);
        // Replaces the empty starting list with the caller's earlier selection, so reopening the
        // picker keeps those choices checked.
        lstSelectCustomer =getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void loadView() {
        setTitleBarText("选择发货通知单");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The starting intent is reused as the result, so its extras, such as ID, CUST_ID
                // and the original list, go back along with PARCELABLE.
                Intent intent = getIntent();
                intent.putExtra("PARCELABLE", lstSelectCustomer);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapter = new CommonATAAdapter<GeneralWholesalerSelectLetteList.Lette>(this, lstData, R.layout.item_general_wholesaler_select_lette_list) {
            @Override
            public void convert(ViewATAHolder holder, GeneralWholesalerSelectLetteList.Lette customerInfo, int postion) {
                holder.setText(R.id.tv_code , customerInfo.code);
                holder.setText(R.id.tv_salesman, "业务员: "+customerInfo.salesman);
                holder.setText(R.id.tv_linkman, customerInfo.addr);
                holder.setText(R.id.tv_storeName, customerInfo.storeName);
                // date is taken as epoch milliseconds and shown as a yyyy-MM-dd string.
                holder.setText(R.id.tv_letteTime, ATADateUtils.getStrTime(new Date(customerInfo.date) , "yyyy-MM-dd"));
                holder.setText(R.id.tv_money,  customerInfo.money + "¥");
                holder.setText(R.id.tv_returnMoney , customerInfo.returnMoney + "¥");
                holder.setText(R.id.tv_payedMoney, customerInfo.payedMoney + "¥");
                holder.setText(R.id.tv_curMoney, customerInfo.curMoney + "¥");

                if (customerInfo != null) {
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_selected);
                    // The check icon is always visible; only its drawable follows the selected
                    // flag, which initInfo and the click handler set.
                    imageView.setVisibility(View.VISIBLE);
                    if (customerInfo.selected) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(GeneraWholesalerSelectLetteActivity.this, R.drawable.ic_after_select));
                    } else {
                        imageView.setImageDrawable(ContextCompat.getDrawable(GeneraWholesalerSelectLetteActivity.this, R.drawable.ic_after_notselect));
                    }
                }
            }
        };
        alv_data.setAdapter(adapter);
        initFilter();
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of lstData, so tapping position 3 toggles lstData
                // index 2.
                if (lstData.get(position -1).selected) {
                    lstData.get(position -1).selected = false;
                    // Deselecting removes the first selection entry with the same id and stops
                    // there.
                    for (int i = 0; i < lstSelectCustomer.size(); i++) {
                        if (lstData.get(position -1).id == lstSelectCustomer.get(i).id) {
                            lstSelectCustomer.remove(i);
                            break;
                        }
                    }
                } else {
                    lstData.get(position -1).selected = true;
                    // The row object itself is added, so the returned entry and the row shown in
                    // the list are the same instance.
                    lstSelectCustomer.add(lstData.get(position -1));
                }
                // A full redraw is enough because a click changes only flags and the selection
                // list, never the row count.
                adapter.notifyDataSetChanged();
            }
        });
        /* 加载更多的数据*/
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }


    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        // Submitting the filter reloads from offset 0 with the stored startTime
                        // and endTime, then hides the popup.
                        getList(0);
                        popupFilterWindow.dismiss();
                    }
                });

            }
        });

        FilterData filterData = new FilterData();

        // The chosen range is stored in startTime and endTime, which getList puts into the request.
        FilterData.Filter timeFilter = new FilterData.Filter("时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime) {
                startTime = beginTime;
                GeneraWholesalerSelectLetteActivity.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(timeFilter);
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);

    }

    private void initInfo(ArrayList<GeneralWholesalerSelectLetteList.Lette> customerList) {
        // Every fetched notice whose id matches any selected entry is flagged. For example, 10
        // fetched rows against 3 selections take 30 comparisons. Nothing is unflagged here.
        for (int i = 0; i < customerList.size(); i++) {
            for (int j = 0; j < lstSelectCustomer.size(); j++) {
                if (customerList.get(i).id == lstSelectCustomer.get(j).id) {
                    customerList.get(i).selected = true;
                }
            }
        }
    }

    // what: 0 = 刷新, 1 = 加载更多
    private void getList(final int what) {
        int start = 0;
        if (what == 1) {
            start = lstData.size();
        }


        GeneralWholesalerGetSelectLetteListSend custTermSend = new GeneralWholesalerGetSelectLetteListSend();
        custTermSend.userId = getDdzCache().getAccountEncryId();
        custTermSend.start = start;
        custTermSend.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        custTermSend.key = key;
        custTermSend.paymentId = (int) paymentId;
        custTermSend.custId = custId;
        custTermSend.beginTime = startTime;
        custTermSend.endTime = endTime;


        String jsonString = custTermSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/wholesalepayment/sellette", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                GeneralWholesalerSelectLetteList customerList = new Gson().fromJson(data, GeneralWholesalerSelectLetteList.class);
                // Marking happens before the rc check and before the rows join lstData, so fetched
                // rows that are already selected show as checked on both refresh and paging.
                initInfo(customerList.lettes);
                if (customerList.rc == 0) {

                    switch (what) {
                        case 0://刷新
                            alv_data.onRefreshComplete();
                            // The key is stored only after a successful refresh, so later pages
                            // reuse the search that produced the visible rows.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(customerList.lettes);
                            break;
                        case 1://加载更多
                            alv_data.onLoadComplete();
                            lstData.addAll(customerList.lettes);
                            break;
                    }
                    // The number of rows returned for this page tells the list whether more pages
                    // may follow.
                    alv_data.setResultSize(customerList.lettes.size());

                    adapter.notifyDataSetChanged();

                } else{
                    // On a non-zero rc the rows stay as they were; only the indicator for this
                    // kind of request is closed, and the server's message is shown.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(GeneraWholesalerSelectLetteActivity.this, DDZResponseUtils.GetReCode(customerList), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
