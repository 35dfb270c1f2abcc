/*
 * Shows a paged list of inbound storage orders from the enterprise server and lets the user
 * filter, search, open and confirm them. onCreate builds the row adapter, wires list, search and
 * button events, builds the filter popup and loads the first page. Every reload and page goes
 * through getList, which builds its request from shared fields: voucherType, storeId, timeType and
 * startTime/endTime are set by the filter callbacks, and the search key comes from the search view
 * or listKey. Screens launched for result with code 123 trigger a full reload when they return
 * RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.StorageGetList;
import com.landavel.bts.business.jasondata.StorageGetListSend;
import com.landavel.bts.business.jasondata.StorageIntoOrExitList;
import com.landavel.bts.business.jasondata.StorageIntoOrExitListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StorageScanIntoActivity extends DDZTitleActivity {
    /**
     * Shared with both click listeners, which pass the literal 123, so returns from the scan,
     * no-barcode and row-confirm screens all reach the reload in onActivityResult.
     */
    private final int REFRESH =123;
    @ViewInject(R.id.tv_scanIn)
    TextView tv_scanIn;
    @ViewInject(R.id.tv_noBarcodeIn)
    TextView tv_noBarcodeIn;


    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Wraps lstData directly, so changes to lstData show only after notifyDataSetChanged.
     */
    CommonATAAdapter<StorageIntoOrExitList.Data> adapter;
    ArrayList<StorageIntoOrExitList.Data> lstData = new ArrayList<>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    /**
     * Holds the filters in display order; the store filter is inserted at index 0 once its list
     * arrives, and the custom date filter is added or removed at runtime.
     */
    private FilterData filterData = new FilterData();
    private FilterData.Filter filterTime;
    private PopFilterView popFilterView;
    private PopupWindow pop_menubar;
    private PopupWindow popupFilterWindow;
    /**
     * Set only by the custom date filter; sent with every request whatever timeType is.
     */
    private long startTime;
    private long endTime;

    /**
     * The three filter values start at 0, the code of each filter's default "all" entry, so the
     * first request is unfiltered.
     */
    private int voucherType = 0;
    private int storeId;
    private int timeType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_scan_into);
        // Views must be injected before loadView and loadEvent touch them.
        x.view().inject(this);
        loadView();
        loadEvent();
        // 0 means a full reload from the first row.
        getList(0);
    }

    private void loadView() {
        setTitleBarText("入库");
        setTitleBarRightText("历史记录",
                new BarTitleATAView.IATATitleBarRightClick() {
                    @Override
                    public void onRightClick() {
                        Intent intent = new Intent(StorageScanIntoActivity.this, StorageInOutHistoryActivity.class);
                        // stockType 1 is the value this inbound screen passes to the shared
                        // history screen.
                        intent.putExtra("stockType",1);
                        startActivity(intent);
                    }
                });
        adapter = new CommonATAAdapter<StorageIntoOrExitList.Data>(this,lstData,R.layout.item_storage_into_list) {
            @Override
            public void convert(ViewATAHolder holder, StorageIntoOrExitList.Data data, int position) {
                holder.setText(R.id.tv_code,data.code);
                holder.setText(R.id.tv_storeName,data.storeName);
                holder.setText(R.id.tv_agentName,data.agentName);
                holder.setText(R.id.tv_contactsName,data.contactsName);
                holder.setText(R.id.tv_opertionTime_text,"入库时间:");
                // opertionTime is read as epoch milliseconds by new Date(long) and shown as a date
                // only.
                holder.setText(R.id.tv_opertionTime, ATADateUtils.getStrTime(new Date(data.opertionTime), "yyyy-MM-dd"));
                // The remark row is hidden for null or empty remarks and shown otherwise, so a
                // reused row view never keeps the previous row's visibility.
                if (ATAStringUtils.isNullOrEmpty(data.remark)){
                    holder.setViewVisible(R.id.ll_remark, View.GONE);
                }else{
                    holder.setViewVisible(R.id.ll_remark, View.VISIBLE);
                    holder.setText(R.id.tv_remark, data.remark);
                }
                TextView tv_voucher = (TextView) holder.getView(R.id.tv_voucher);
                // Voucher codes 1, 2, 3 and 10 match the document-type filter codes; any other
                // value sets no label or color.
                switch (data.voucher){
                    case 1:
                        tv_voucher.setText("采购入库单");
                        tv_voucher.setTextColor(getResources().getColor(R.color.assist_green3));
                        break;
                    case 2:
                        tv_voucher.setText("销售退货单");
                        tv_voucher.setTextColor(getResources().getColor(R.color.text_red));
                        break;
                    case 3:
                        tv_voucher.setText("退料入库单");
                        tv_voucher.setTextColor(getResources().getColor(R.color.type_dd));
                        break;
                    case 10:
                        tv_voucher.setText("调拨单");
                        tv_voucher.setTextColor(getResources().getColor(R.color.assist_blue));
                        break;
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
                // List positions are one ahead of lstData, so position 0 is ignored and position 3
                // opens lstData.get(2).
                if (position != 0){
                    // The confirm screen opens only while isClicked is true, and the flag is
                    // cleared right after launching it.
                    if (isClicked){
                        Intent intent = new Intent(StorageScanIntoActivity.this,StorageScanConfirmActivity.class);
                        intent.putExtra("TYPE", StorageScanConfirmActivity.INTO_STORAGE);
                        intent.putExtra("ID", lstData.get(position-1).id);
                        intent.putExtra("CODE",lstData.get(position-1).code);
                        intent.putExtra("voucher",lstData.get(position-1).voucher);
                        intent.putExtra("storeName",lstData.get(position-1).storeName);
                        intent.putExtra("contactsName",lstData.get(position-1).contactsName);
                        // The salesman name is always sent empty from this screen.
                        intent.putExtra("salesmanName","");
                        intent.putExtra("agentName",lstData.get(position-1).agentName);
                        intent.putExtra("opertionTime",lstData.get(position-1).opertionTime);
                        intent.putParcelableArrayListExtra("PRODUCTS",lstData.get(position-1).products);
                        startActivityForResult(intent,REFRESH);
                        isClicked = false;
                    }
                }
            }
        });
        // Scrolling to the end appends the next page.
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
                // A submitted query restarts from the first page with the new text; text changes
                // alone do nothing.
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Both buttons start screens for result with code 123 on this activity.
        tv_scanIn.setOnClickListener(new StorageScanInClickListener(this));
        tv_noBarcodeIn.setOnClickListener(new StorageNoBarcodeInClickListener(this));
    }

    private void initFilter(){
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //筛选窗口
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is registered again on each opening; submitting reloads from
                // the first page, which is when the values chosen in the filters take effect.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        // Codes 1, 2, 3 and 10 are sent as voucherType; 0 selects all types and is the default.
        ArrayList<FilterData.Filter.ListData> lstDocType = new ArrayList<>();
        lstDocType.add(new FilterData.Filter.ListData("所有类型", 0,true));
        lstDocType.add(new FilterData.Filter.ListData("采购入库单", 1));
        lstDocType.add(new FilterData.Filter.ListData("销售退货单", 2));
        lstDocType.add(new FilterData.Filter.ListData("退料入库单", 3));
        lstDocType.add(new FilterData.Filter.ListData("调拨单", 10));

        FilterData.Filter filterDocType = new FilterData.Filter("单据类型", FilterData.TYPE_LIST, lstDocType, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData selectedData) {
                // Only stores the code; the request that uses it runs on submit.
                voucherType = selectedData.code;
            }
        });

        filterData.lstFilter.add(filterDocType);

        ArrayList<FilterData.Filter.ListData> lstTimeType = new ArrayList<>();
        lstTimeType.add(new FilterData.Filter.ListData("全部", 0,true));
        lstTimeType.add(new FilterData.Filter.ListData("今天", 1));
        lstTimeType.add(new FilterData.Filter.ListData("明天", 2));
        lstTimeType.add(new FilterData.Filter.ListData("自定义", 3));
        // Not added to filterData here; it appears only when the time filter picks code 3.
        filterTime = new FilterData.Filter("自定义时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTimeTmp, long endTimeTmp) {
                startTime = startTimeTmp;
                endTime = endTimeTmp;
            }
        });
        FilterData.Filter filterTimeType = new FilterData.Filter("时间", FilterData.TYPE_LIST, lstTimeType, new FilterData.Filter.ListDataSelectedCallback() {
            @Override
            public void onSelected(FilterData.Filter.ListData selectedData) {
                // Choosing code 3 adds the date filter once, since the contains check stops
                // duplicates; any other choice removes it. Either way the popup is rebuilt from
                // filterData.
                if (selectedData.code==3){
                    if (!filterData.lstFilter.contains(filterTime)){
                        filterData.lstFilter.add(filterTime);
                        popFilterView.refreshFilterData(filterData);
                    }
                }else{
                    filterData.lstFilter.remove(filterTime);
                    popFilterView.refreshFilterData(filterData);
                }
            }
        }, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData selectedData) {
                timeType = selectedData.code;
            }
        });
        filterData.lstFilter.add(filterTimeType);
        // Starts the store-list request; its response adds the store filter later.
        initHouses();
        popFilterView = new PopFilterView(this,filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initHouses() {
        //归属仓库
        StorageGetListSend listSend = new StorageGetListSend();
        listSend.userId = ddzCache.getAccountEncryId();
        String returnInfo = listSend.getJsonString();
        // Runs asynchronously; on a non-zero rc no store filter is added.
        DDZGetJason.getEnterpriseJasonData(this,  ddzCache.getEnterpriseUrl(), "/storage/getlist", returnInfo, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StorageGetList storageGetList = gson.fromJson(result, StorageGetList.class);
                if (storageGetList.rc == 0){
                    ArrayList<FilterData.Filter.ListData> lstStore = new ArrayList<FilterData.Filter.ListData>();
                    lstStore.add(new FilterData.Filter.ListData("全部", 0, true));
                    for (int i=0; i<storageGetList.storages.size(); i++){
                        // Store ids are cast from their parsed type to int to fit the filter's
                        // code.
                        lstStore.add(new FilterData.Filter.ListData(storageGetList.storages.get(i).name, (int)storageGetList.storages.get(i).id));
                    }

                    FilterData.Filter filterSort = new FilterData.Filter("仓库", FilterData.TYPE_LIST, lstStore, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData selectedData) {
                            storeId = selectedData.code;
                        }
                    });

                    // Index 0 puts the store filter ahead of the type and time filters in the
                    // popup.
                    filterData.lstFilter.add(0, filterSort);
                    popFilterView.refreshFilterData(filterData);
                }
            }
        });
    }

    /**
     * what selects the mode: 0 reloads from the first row, 1 appends the next page.
     */
    private void getList(final int what){
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        int start = 0;
        if (what == 1){
            // Paging starts after the rows already held, so with 20 rows loaded the request asks
            // for rows 20 to 29.
            start = lstData.size();
        }
        StorageIntoOrExitListSend send = new StorageIntoOrExitListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.voucherType = voucherType;
        send.timeType = timeType;
        send.beginTime = startTime;
        send.endTime = endTime;
        send.storeId = storeId;
        String returnInfo = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,  ddzCache.getEnterpriseUrl(), "/storage/getwaitinlist", returnInfo, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StorageIntoOrExitList intoOrExitList = gson.fromJson(result, StorageIntoOrExitList.class);
                // rc 0 means success; any other value ends the running indicator and shows the
                // server's message, leaving lstData unchanged.
                if (intoOrExitList.rc == 0){
                    switch (what){
                        case 0:
                            //下拉刷新
                            alv_data.onRefreshComplete();
                            // listKey is updated only when a reload succeeds, so a failed search
                            // keeps paging on the text the visible rows came from.
                            listKey = key;
                            // Clearing right before addAll keeps the old rows on screen until the
                            // new page arrives.
                            lstData.clear();
                            lstData.addAll(intoOrExitList.list);
                            break;
                        case 1:
                            //加载更多
                            alv_data.onLoadComplete();
                            lstData.addAll(intoOrExitList.list);
                            break;
                    }
                    // Receives the size of the page just loaded, not the total row count.
                    alv_data.setResultSize(intoOrExitList.list.size());
                    adapter.notifyDataSetChanged();
                }else{
                    if (what == 0){
                        alv_data.onRefreshComplete();
                    }else if (what == 1){
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(
                            StorageScanIntoActivity.this,
                            DDZResponseUtils.GetReCode(intoOrExitList),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: a cancelled confirm screen or another request code does not
        // reload.
        if (resultCode == RESULT_OK && requestCode == REFRESH){
            getList(0);
        }
    }
}
