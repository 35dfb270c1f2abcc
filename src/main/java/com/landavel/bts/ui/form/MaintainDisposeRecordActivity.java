/*
 * Shows a paged list of maintenance-handling records fetched from the enterprise server. The user
 * can filter the list by handling type, date range or search text, dial a record's phone number,
 * and delete a record after confirming. onCreate injects the views, builds the adapter and filter
 * popup, wires the list and search events, then loads the first page. Every load goes through
 * getData: mode 0 replaces lstData from offset 0, and mode 1 appends the next ten rows. The filter
 * callbacks only store selectType, startTime and endTime, which getData reads on the next request.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.MaintainRecordList;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.SystemNotifyRecordListSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 保养处理记录
 */
public class MaintainDisposeRecordActivity extends DDZTitleActivity {
    /**
     * These view fields are filled by x.view().inject in onCreate and stay null before that call.
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * The adapter is built over lstData itself, so rows change by editing lstData and then calling
     * notifyDataSetChanged.
     */
    private CommonATAAdapter<MaintainRecordList.Record> adapter;

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * Holds the filter groups added in initFilter; PopFilterView is built from it after both
     * groups are added.
     */
    private FilterData filterData = new FilterData();

    /**
     * Date range as handed over by the date filter callback and sent unchanged in every request;
     * both stay 0 until a range is submitted.
     */
    private long startTime;
    private long endTime;
    /**
     * Code of the chosen handling type; it stays 0 until chosen, which matches the code of the
     * first option.
     */
    private int selectType;

    /**
     * Backing list shared with the adapter; a reload clears it and a page load appends to it.
     */
    private ArrayList<MaintainRecordList.Record> lstData = new ArrayList<>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_dispose_record);
        // Injection must run before loadView and loadEvent, which both use the injected views.
        x.view().inject(this);
        loadView();
        loadEvent();
        // The first load runs in reload mode, so the list fills from offset 0.
        getData(0);
    }

    private void loadView() {
        setTitleBarText("保养处理记录");
        adapter = new CommonATAAdapter<MaintainRecordList.Record>(this, lstData, R.layout.item_maintain_dispose_record) {
            @Override
            public void convert(ViewATAHolder holder, final MaintainRecordList.Record item, int position) {
                // Called for each row; every click listener set here captures that row's item.
                holder.setText(R.id.tv_custName, item.custName);

                TextView tv_phone = holder.getView(R.id.tv_phoneNo);
                tv_phone.setText(item.phoneNo);
                // A record without a phone number gets no dial action.
                if (!ATAStringUtils.isNullOrEmpty(item.phoneNo)) {
                    tv_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Clears any listener left from an earlier binding of this row view, so
                    // tapping an empty number does not dial another record.
                    tv_phone.setOnClickListener(null);
                }

                holder.setText(R.id.tv_addr, item.addr);
                holder.setText(R.id.tv_productName, item.productName);
                holder.setText(R.id.tv_productCode, item.productCode);
                holder.setText(R.id.tv_model, item.model);
                holder.setText(R.id.tv_maintainName, item.maintainName);
                // Date(long) reads addTime as milliseconds since the epoch, and only the day is
                // shown.
                holder.setText(R.id.tv_addTime,
                        ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_classTypeName, item.classTypeName);
                holder.setText(R.id.tv_remark, item.remark);

                // Deletion needs confirmation: only the OK button calls doDelete, and cancel does
                // nothing.
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertOpeUtil(MaintainDisposeRecordActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doDelete(item.id);
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog("提示", "确认删除？");

                    }
                });
            }
        };
        alv_data.setAdapter(adapter);
        // Runs after the adapter is set; it creates the popup that the tv_screen click listener
        // relies on.
        initFilter();
    }

    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again on each opening, replacing the previous one. It
                // reloads from offset 0 with the stored filter values, then closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

        // The codes 0 to 3 of these options become selectType and are sent to the server.
        ArrayList<FilterData.Filter.ListData> lstData3 = new ArrayList<>();
        lstData3.add(new FilterData.Filter.ListData("全部", 0, true));
        lstData3.add(new FilterData.Filter.ListData("下一周期提醒", 1));
        lstData3.add(new FilterData.Filter.ListData("不再提醒", 2));
        lstData3.add(new FilterData.Filter.ListData("下保养单", 3));
        FilterData.Filter filter3 = new FilterData.Filter("处理方式",
                FilterData.TYPE_LIST, lstData3,
                new FilterData.Filter.ListSingleSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData data) {
                        // Only stores the code; no request is made until the popup is submitted.
                        selectType = data.code;
                    }
                });
        filterData.lstFilter.add(filter3);

        FilterData.Filter filter5 = new FilterData.Filter("处理日期", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime) {
                startTime = beginTime;
                // The parameter shadows the field of the same name, so the field is written
                // through the outer instance.
                MaintainDisposeRecordActivity.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(filter5);

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Scrolling to the end loads the next page in append mode.
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from offset 0, picking up the current search text.
                getData(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search reloads from offset 0 with the new text.
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false means typing alone sends no request.
                return false;
            }
        });
    }

    /**
     * what selects the mode: 0 reloads and 1 appends; these are the only values passed in here.
     */
    private void getData(final int what) {
        int start = 0;
        if (what == 1) {
            // Paging offset is the number of rows already held; for example, after two pages of
            // ten rows the next request sends start 20.
            start = lstData.size();
        }
        SystemNotifyRecordListSend send = new SystemNotifyRecordListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        // Fixed page size of ten rows per request.
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.startTime = startTime;
        send.endTime = endTime;
        send.selectType = selectType;
        String data = send.getJsonString();
        // The result is handled only in onSuccess, by reading the rc code from the Gson-parsed
        // response.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/myreminder/bylist", data, new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        // A nonzero rc leaves the list and the adapter untouched, ends the list
                        // view's refresh/load state and shows a toast.
                        MaintainRecordList list = new Gson().fromJson(data, MaintainRecordList.class);
                        if (list.rc == 0) {
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    // listKey changes only after a successful reload, so later
                                    // pages keep using the key of the rows shown.
                                    listKey = key;
                                    lstData.clear();
                                    lstData.addAll(list.records);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    lstData.addAll(list.records);
                                    break;
                            }
                            // The list view is told how many rows this batch returned, whether it
                            // was a reload or a page.
                            alv_data.setResultSize(list.records.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(MaintainDisposeRecordActivity.this, DDZResponseUtils.GetReCode(list), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the record id with the encrypted account id and, on success, reloads the whole list.
     */
    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/myreminder/delete", data, new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        BaseGet get = new Gson().fromJson(data, BaseGet.class);
                        if (get.rc == 0) {
                            Toast.makeText(MaintainDisposeRecordActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // The row is not removed locally; reloading from offset 0 rebuilds the
                            // list from the server with the current filters.
                            getData(0);
                        } else {
                            // On a nonzero rc the list stays as it is and only a toast is shown.
                            Toast.makeText(MaintainDisposeRecordActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
