/*
 * Lists the current user's birthday follow-up records from the enterprise server. The screen
 * offers search, a filter popup for handling type and date range, paging, dialing a record's
 * phone, and deleting a record after confirmation. getData builds one request from the search text
 * and the stored filter fields; mode 0 replaces lstData, and mode 1 appends the next 10 rows,
 * starting at the current row count. The filter callbacks only store selectType, startTime and
 * endTime, and the request is sent when the popup's submit callback calls getData(0). A successful
 * delete reloads from the first page.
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
import com.landavel.bts.business.jasondata.BirthdayRecordList;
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
 * 生日处理记录
 */
public class BirthdayDisposeRecordActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;                                         //筛选
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;                                   //搜索
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;                                      //列表

    private CommonATAAdapter<BirthdayRecordList.Record> adapter;
    /**
     * Backs the adapter; its size is the start offset for the next page.
     */
    private ArrayList<BirthdayRecordList.Record> lstData = new ArrayList<>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    /**
     * Built once in initFilter from popFilterView and shown under the filter button on each tap.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;

    /**
     * Both are 0 until a date range is submitted in the filter, and they are sent as they are in
     * every request.
     */
    private long startTime, endTime;                            //开始、截止时间
    /**
     * Starts at 0, the code of the preselected "全部" option.
     */
    private int selectType;                                     //处理类型
    /**
     * Holds the two filter sections, handling type and date, that PopFilterView renders.
     */
    private FilterData filterData = new FilterData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_dispose_record);
        x.view().inject(this);
        // loadView also calls initFilter, so the popup exists before the filter button can be
        // tapped.
        loadView();
        loadEvent();
        // First load with an empty search and the default filter values.
        getData(0);
    }

    private void loadView() {
        setTitleBarText("生日处理记录");
        adapter = new CommonATAAdapter<BirthdayRecordList.Record>(this, lstData, R.layout.item_birthday_dispose_record) {
            @Override
            public void convert(ViewATAHolder holder, final BirthdayRecordList.Record item, int position) {
                holder.setText(R.id.tv_custName, item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // birthday and addTime are used as epoch milliseconds and shown as year-month-day.
                String birthday = ATADateUtils.getStrTime(new Date(item.birthday), "yyyy-MM-dd");
                holder.setText(R.id.tv_birthday, birthday);

                String addTime = ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd");
                holder.setText(R.id.tv_addTime, addTime);
                holder.setText(R.id.tv_type, item.classTypeName);
                holder.setText(R.id.tv_remark, item.remark);
                TextView tvPhoneNo = (TextView) holder.getView(R.id.tv_phoneNo);
                tvPhoneNo.setText(item.phoneNo);
                // The click listener is set or cleared on every bind, so a row view that is bound
                // again without a number never keeps a dial action from an earlier binding.
                if (!ATAStringUtils.isNullOrEmpty(item.phoneNo)) {
                    tvPhoneNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    tvPhoneNo.setOnClickListener(null);
                }

                View ll_delete = holder.getView(R.id.ll_delete);
                // Deletion runs only from the dialog's OK button; the id comes from the final item
                // captured for this row.
                ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(BirthdayDisposeRecordActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doDelete( item.id);
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alertOpeUtil.showDialog("提示","确认删除？");
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);
        initFilter();
    }

    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again on every tap. Submitting reloads page one with
                // whatever filter values the callbacks last stored, then closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        ArrayList<FilterData.Filter.ListData> listType = new ArrayList<>();
        // Codes 0 to 4 are stored in selectType; the first option is marked selected, which
        // matches selectType's initial 0.
        listType.add(new FilterData.Filter.ListData("全部", 0, true));
        listType.add(new FilterData.Filter.ListData("电话", 1));
        listType.add(new FilterData.Filter.ListData("短信", 2));
        listType.add(new FilterData.Filter.ListData("送礼", 3));
        listType.add(new FilterData.Filter.ListData("其他", 4));

        FilterData.Filter.ListSingleSubmitCallback listSingleSubmitCallback = new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                // Only stores the choice; no request is sent until the popup is submitted.
                selectType = data.code;
            }
        };
        FilterData.Filter filterType = new FilterData.Filter("处理方式", FilterData.TYPE_LIST, listType, listSingleSubmitCallback);
        filterData.lstFilter.add(filterType);

        //处理日期
        FilterData.Filter.TimeSubmitCallback srockCallback = new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                // The qualified names are needed because the callback parameters hide the fields
                // of the same name.
                BirthdayDisposeRecordActivity.this.startTime = startTime;
                BirthdayDisposeRecordActivity.this.endTime = endTime;
            }
        };
        FilterData.Filter stockTimeFilter = new FilterData.Filter("处理日期", FilterData.TYPE_DATE, srockCallback);
        filterData.lstFilter.add(stockTimeFilter);
        // The view is created after both filters are added, so it receives the complete list.
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Search submit always reloads from the first row, using the text in the box at
                // that moment.
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    private void getData(final int mode) {
        int start = 0;
        if (mode == 1) {
            // Load-more asks for the rows after those already shown; with 30 rows loaded, for
            // example, it requests start 30 with count 10.
            start = lstData.size();
        }
        SystemNotifyRecordListSend send = new SystemNotifyRecordListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (mode == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.startTime = startTime;
        send.endTime = endTime;
        send.selectType = selectType;
        String stringJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(BirthdayDisposeRecordActivity.this, ddzCache.getEnterpriseUrl(), "/myreminder/birthdaylist", stringJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BirthdayRecordList blclist = new Gson().fromJson(result, BirthdayRecordList.class);
                if (blclist.rc == 0) {
                    switch (mode) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // listKey changes only after a successful reload, so later pages keep
                            // using the key the shown rows came from.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(blclist.records);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll((blclist.records));
                            break;
                    }
                    // Reports how many rows this response returned, for example fewer than 10 on
                    // the last page.
                    alv_data.setResultSize(blclist.records.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list is left as it was and the refresh or load indicator is
                    // completed.
                    if (mode == 0) {
                        alv_data.onRefreshComplete();
                    } else if (mode == 1) {
                        alv_data.onLoadComplete();
                    }
                    // The error message is taken from the response through
                    // DDZResponseUtils.GetReCode.
                    Toast.makeText(BirthdayDisposeRecordActivity.this, DDZResponseUtils.GetReCode(blclist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the record id to /myreminder/delete. On success it shows a toast and reloads from page
     * one, so any pages appended earlier are replaced by the first 10 rows.
     */
    private void doDelete(long id){
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id=id;
        String stringJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(BirthdayDisposeRecordActivity.this, ddzCache.getEnterpriseUrl(), "/myreminder/delete", stringJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(BirthdayDisposeRecordActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getData(0);
                }else {
                    Toast.makeText(BirthdayDisposeRecordActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
