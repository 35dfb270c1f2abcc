/*
 * Shows a paged list of documents waiting to leave storage and lets the user search, filter and
 * open them. onCreate injects the views, builds the adapter and filter popup, wires the listeners,
 * and then loads the first page through getList. getList posts the search text and the filter
 * fields to the enterprise endpoint, then either replaces lstData or extends it. Filter callbacks
 * only store the chosen values in fields, and getList reads those fields when it builds each
 * request. Child screens started with request code 123 trigger a full reload when they return
 * RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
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
import com.landavel.bts.ui.widget.Filter.FilterData.Filter;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫码出库页面
 */

public class StorageScanExitActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_scanExit)
    TextView tv_scanExit;
    @ViewInject(R.id.tv_noBarcodeExit)
    TextView tv_noBarcodeExit;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing list shared with the adapter; getList clears and fills it in place and then notifies
     * the adapter, so the list object itself must stay the same.
     */
    ArrayList<StorageIntoOrExitList.Data> lstData = new ArrayList<>();
    CommonATAAdapter<StorageIntoOrExitList.Data> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    private FilterData.Filter filterTime;
    private FilterData filterData = new FilterData();
    private int storeId;//仓库ID
    private int voucherType = 0;//所有单据类型
    private int timeType = 0;//0=全部时间；1=今天；2=明天；3=自定义时间
    /**
     * Bounds of the custom date range; they keep their last submitted values and are sent on every
     * request alongside timeType.
     */
    private long startTime;

    private long endTime;
    /**
     * Same value as the literal request code used by both scan listeners, so onActivityResult
     * reloads after any of the three child screens returns RESULT_OK.
     */
    private final int REFRESH = 123; //返回刷新列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_scan_exit);
        // Injection must run after setContentView and before loadView and loadEvent, which use the
        // annotated view fields.
        x.view().inject(this);

        loadView();
        loadEvent();

        // Initial load, with what 0 meaning start from row 0 and replace the list.
        getList(0);
    }

    private void loadView() {
        setTitleBarText("出库");

        setTitleBarRightText("历史记录", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(StorageScanExitActivity.this, StorageInOutHistoryActivity.class);
                intent.putExtra("stockType", 2);//2=出库
                startActivity(intent);
            }
        });

        adapter = new CommonATAAdapter<StorageIntoOrExitList.Data>(this, lstData, R.layout.item_storage_into_list) {
            @Override
            public void convert(ViewATAHolder holder, StorageIntoOrExitList.Data item, int position) {
                holder.setText(R.id.tv_code, item.code);

                holder.setText(R.id.tv_storeName, item.storeName);
                holder.setText(R.id.tv_agentName, item.agentName);

                holder.setText(R.id.tv_contactsName, item.contactsName);
                holder.setText(R.id.tv_opertionTime_text, "出库时间:");

                // Date(long) reads opertionTime as milliseconds since the epoch; only the day part
                // is shown.
                holder.setText(R.id.tv_opertionTime, ATADateUtils.getStrTime(new Date(item.opertionTime), "yyyy-MM-dd"));
                holder.setViewVisible(R.id.ll_salesman, View.VISIBLE);
                holder.setText(R.id.tv_salesmanName, item.salesmanName);

                // A null or empty remark hides the remark row; otherwise the row is shown with the
                // text.
                if (ATAStringUtils.isNullOrEmpty(item.remark)) {
                    holder.setViewVisible(R.id.ll_remark, View.GONE);
                } else {
                    holder.setViewVisible(R.id.ll_remark, View.VISIBLE);
                    holder.setText(R.id.tv_remark, item.remark);
                }

                TextView voucher = (TextView) holder.getView(R.id.tv_voucher);
                // These codes match the voucher options offered in initFilter; any other code
                // leaves the view's text and color as they were.
                switch (item.voucher) {
                    case 5:
                        voucher.setText("销售出库单");
                        voucher.setTextColor(getResources().getColor(R.color.assist_green3));
                        break;
                    case 15:
                        voucher.setText("配件申请单");
                        voucher.setTextColor(getResources().getColor(R.color.actionsheet_blue));
                        break;
                    case 7:
                        voucher.setText("领料出库单");
                        voucher.setTextColor(getResources().getColor(R.color.assist_blue));
                        break;
                    case 8:
                        voucher.setText("采购退货单");
                        voucher.setTextColor(getResources().getColor(R.color.text_red));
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
                // Position 0 is not a data row, so rows are offset by one and the lstData index is
                // position - 1. The tap only proceeds while isClicked is true, and the flag is
                // cleared after launching.
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(StorageScanExitActivity.this, StorageScanConfirmActivity.class);
                    intent.putExtra("TYPE", StorageScanConfirmActivity.EXIT_STORAGE);

                    intent.putExtra("ID", lstData.get(position - 1).id);
                    intent.putExtra("CODE", lstData.get(position - 1).code);
                    intent.putExtra("voucher", lstData.get(position - 1).voucher);
                    intent.putExtra("storeName", lstData.get(position - 1).storeName);
                    intent.putExtra("contactsName", lstData.get(position - 1).contactsName);
                    intent.putExtra("salesmanName", lstData.get(position - 1).salesmanName);
                    intent.putExtra("agentName", lstData.get(position - 1).agentName);
                    intent.putExtra("remark", lstData.get(position - 1).remark);
                    intent.putExtra("opertionTime", lstData.get(position - 1).opertionTime);

                    intent.putParcelableArrayListExtra("PRODUCTS", lstData.get(position - 1).products);

                    // Started with REFRESH so that a RESULT_OK return reloads the list.
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Appends the next page, starting at the current row count.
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
            public boolean onQueryTextSubmit(String query1) {
                // The submitted text argument is unused; getList reads the text from sav_search
                // itself, and a search always reloads from row 0.
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing sends no request; only a submit reloads.
                return false;
            }
        });

        // Both launchers start their screens with request code 123, which equals REFRESH.
        tv_scanExit.setOnClickListener(new ScanConfirmFastClickListener(this));

        tv_noBarcodeExit.setOnClickListener(new NoBarcodeConfirmClickListener(this));
    }

    /**
     * Builds the voucher and time filters synchronously, requests the storage filter, then creates
     * the popup from filterData.
     */
    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // On submit, reload from row 0 so the request picks up voucherType, timeType,
                // storeId and the date range stored by the filter callbacks, then close the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

        //单据类型
        ArrayList<Filter.ListData> lstVoucher = new ArrayList<>();
        // Code 0 is preselected and sent as "all types", matching voucherType's default of 0.
        lstVoucher.add(new Filter.ListData("所有类型", 0, true));
        lstVoucher.add(new Filter.ListData("销售出库单", 5));
        lstVoucher.add(new Filter.ListData("领料出库单", 7));
        lstVoucher.add(new Filter.ListData("采购退货单", 8));
        lstVoucher.add(new Filter.ListData("配件申请单", 15));
        Filter voucherData = new Filter("单据类型", FilterData.TYPE_LIST, lstVoucher, new Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(Filter.ListData data) {
                voucherType = data.code;
            }
        });
        filterData.lstFilter.add(voucherData);

        //时间
        ArrayList<Filter.ListData> lstTime = new ArrayList<>();
        lstTime.add(new Filter.ListData("全部", 0, true));
        lstTime.add(new Filter.ListData("今天", 1));
        lstTime.add(new Filter.ListData("明天", 2));
        lstTime.add(new Filter.ListData("自定义", 3));
        // The date-range filter is only kept in the field here; it joins lstFilter only when the
        // custom option is selected.
        filterTime = new Filter("自定义时间", FilterData.TYPE_DATE, new Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long fromTime, long toTime) {
                startTime = fromTime;
                endTime = toTime;
            }
        });
        Filter timeData = new Filter("时间", FilterData.TYPE_LIST, lstTime, new Filter.ListDataSelectedCallback() {
            @Override
            public void onSelected(Filter.ListData data) {
                // Code 3 is the custom option. The contains check stops the range filter from
                // being added twice when custom is picked again. Any other choice removes it and
                // refreshes the popup so the date picker disappears.
                if (data.code == 3) {
                    if (!filterData.lstFilter.contains(filterTime)) {
                        filterData.lstFilter.add(filterTime);
                        popFilterView.refreshFilterData(filterData);
                    }
                } else {
                    filterData.lstFilter.remove(filterTime);
                    popFilterView.refreshFilterData(filterData);
                }
            }
        }, new Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(Filter.ListData data) {
                timeType = data.code;
            }
        });
        filterData.lstFilter.add(timeData);

        // The storage filter is requested before the popup exists; its result is inserted into
        // filterData and pushed to the popup with refreshFilterData.
        initHouses();

        // The popup is built from filterData as it stands now, holding the voucher and time
        // filters.
        popFilterView = new PopFilterView(StorageScanExitActivity.this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initHouses() {
        StorageGetListSend send = new StorageGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        String rs = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/storage/getlist", rs, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                StorageGetList rt = new Gson().fromJson(data, StorageGetList.class);
                // A non-zero rc adds no storage filter and shows no message.
                if (rt.rc == 0) {
                    ArrayList<Filter.ListData> lstStorage = new ArrayList<>();
                    // Code 0 here means every store and matches storeId's default of 0.
                    lstStorage.add(new Filter.ListData("全部", 0, true));
                    for (int i = 0; i < rt.storages.size(); i++) {
                        lstStorage.add(new Filter.ListData(rt.storages.get(i).name
                                , (int) rt.storages.get(i).id));
                    }
                    Filter storageData = new Filter("仓库", FilterData.TYPE_LIST, lstStorage,
                            new Filter.ListSingleSubmitCallback() {
                                @Override
                                public void onSubmit(Filter.ListData data) {
                                    storeId = data.code;
                                }
                            });
                    // Inserted at index 0 so the storage filter is listed before voucher and time,
                    // then the popup is refreshed to show it.
                    filterData.lstFilter.add(0, storageData);
                    popFilterView.refreshFilterData(filterData);
                }
            }
        });
    }

    /**
     * what 0 reloads from row 0 and replaces lstData; what 1 requests the next page and appends
     * it. Other values send a request from row 0 but change nothing in the list.
     */
    private void getList(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);

        int start = 0;
        // Paging offsets by the rows already held; with 20 rows loaded, what 1 sends start 20 and
        // count 10.
        if (what == 1) {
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

        String rs = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/storage/getwaitoutlist", rs, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                StorageIntoOrExitList rt = new Gson().fromJson(data, StorageIntoOrExitList.class);

                if (rt.rc == 0) {
                    // The matching refresh or load indicator is completed on success and on a
                    // non-zero rc, which also shows a toast.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // The key is recorded only after a reload succeeds, so later pages use
                            // the same text the shown rows came from.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(rt.list);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(rt.list);
                            break;
                    }
                    // Receives this page's row count; with a page size of 10, a reply of 3 rows
                    // passes 3.
                    alv_data.setResultSize(rt.list.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(StorageScanExitActivity.this, DDZResponseUtils.GetReCode(rt), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen started with request code 123 that returns RESULT_OK triggers a reload
        // from row 0 using the current search text and filters.
        if (resultCode == Activity.RESULT_OK && requestCode == REFRESH) getList(0);
    }

}
