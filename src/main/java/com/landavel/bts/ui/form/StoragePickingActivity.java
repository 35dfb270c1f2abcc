/*
 * Lists material-picking orders ten at a time with search, a time and status filter, paging,
 * delete and edit. onCreate builds the adapter and filter popup, registers the list and search
 * listeners, then calls getList(0). getList posts offset, key, time range and status to
 * "/picking/getlist"; mode 0 replaces lstData and records the key in listKey, and mode 1 appends.
 * status, startTime and endTime are fields written only by the filter popup callbacks and read on
 * every request. Delete confirms, posts to "/picking/delete" and reloads; edit and add open the
 * form screen for a result, and a RESULT_OK return reloads the list.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GetPickingListSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.PickingList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//领料单
public class StoragePickingActivity extends DDZTitleActivity {

    /**
     * These view fields are filled by x.view().inject(this) in onCreate, after setContentView;
     * they are null before that call.
     */
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * Request code for the add and edit screens; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    private final int REFRESH = 123;
    /**
     * Time range sent with each request; both stay 0 until the time filter submits values.
     */
    private long startTime;
    private long endTime;
    /**
     * -1 matches the preselected "全部" option in the status filter, so the first load and an
     * untouched filter send the same value.
     */
    private int status = -1;

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * The adapter holds this same list instance, so getList mutates it in place and then calls
     * notifyDataSetChanged.
     */
    ArrayList<PickingList.Data> lstData = new ArrayList<>();
    CommonATAAdapter<PickingList.Data> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_storage_picking);
        x.view().inject(this);

        // loadView must run before loadEvent and the first getList, because it creates the adapter
        // and filter they rely on.
        loadView();
        loadEvent();
        getList(0);
    }

    private void loadView() {
        setTitleBarText("领料单列表");

        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // A launch happens only while the inherited isClicked flag is true; clearing it
                // right after launching ignores further taps until it is set again.
                if (isClicked) {
                    Intent intent = new Intent(StoragePickingActivity.this,
                            AddStoragePickingActivity.class);
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });

        adapter = new CommonATAAdapter<PickingList.Data>(this,
                lstData, R.layout.item_storage_picking_list) {
            @Override
            public void convert(ViewATAHolder holder, final PickingList.Data item, int position) {

                holder.setText(R.id.tv_code,item.code);
                holder.setText(R.id.tv_storeName, item.storeName);
                holder.setText(R.id.tv_userName, item.userName);
                // item.time is used as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd"));
                holder.setText(R.id.tv_custName, item.custName);
                holder.setText(R.id.tv_remark, item.remark);

                TextView tv_status = (TextView) holder.getView(R.id.tv_status);

                // Known codes -1, 0, 1, 2, 3 and 20 each get a label and colour; any other code
                // leaves tv_status as it is.
                switch (item.status) {
                    case -1:{
                        tv_status.setText("驳回");
                        tv_status.setTextColor(getResources().getColor(R.color.assist_green2));
                    }
                    break;
                    case 0: {
                        tv_status.setText("待审批");
                        tv_status.setTextColor(getResources().getColor(R.color.assist_green3));
                    }
                    break;
                    case 1: {
                        tv_status.setText("审批中");
                        tv_status.setTextColor(getResources().getColor(R.color.assist_green2));
                    }
                    break;
                    case 2: {
                        tv_status.setText("已审批");
                        tv_status.setTextColor(getResources().getColor(R.color.base_red));
                    }
                    break;
                    case 3: {
                        tv_status.setText("已出库");
                        tv_status.setTextColor(getResources().getColor(R.color.assist_blue));
                    }
                    break;
                    case 20: {
                        tv_status.setText("草稿");
                        tv_status.setTextColor(getResources().getColor(R.color.base_red));
                    }
                    break;
                    default: {

                    }
                }

                // Only rejected (-1), pending (0) and draft (20) orders show the delete and edit
                // controls; e.g. status 1 hides them.
                if (item.status != 0 && item.status != 20 && item.status != -1) {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    // The listeners capture this row's item, so delete and edit act on its id.
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(StoragePickingActivity.this,new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            // Confirming calls doDelete with the row's id; cancelling does
                            // nothing.
                            alertOpeUtil.showDialog("提示","确认删除？");

                        }
                    });

                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(StoragePickingActivity.this,
                                        AddStoragePickingActivity.class);
                                // Edit opens the same screen as 添加, with the order id passed in
                                // the "ID" extra.
                                intent.putExtra("ID",item.id);
                                startActivityForResult(intent, REFRESH);
                                isClicked = false;
                            }
                        }
                    });
                }
            }
        };
        alv_data.setAdapter(adapter);

        initFilter();
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions are shifted by one against lstData and position 0 is ignored; position
                // 3 opens lstData.get(2).
                if (position != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(StoragePickingActivity.this,
                                StoragePickingDetailActivity.class);
                        intent.putExtra("ID", lstData.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }

                }
            }
        });

        // Scrolling to the end loads the next page, and pull-to-refresh reloads from offset 0.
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
        // Only submitting the query reloads; returning false from text changes means typing alone
        // sends nothing.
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


    /**
     * The popup is built once at the end of this method; each tap on tv_screen shows it and sets a
     * fresh submit callback that reloads from offset 0 and dismisses it.
     */
    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        FilterData filterData = new FilterData();


        FilterData.Filter timeFilter = new FilterData.Filter("时间",
                FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                StoragePickingActivity.this.startTime = startTime;
                StoragePickingActivity.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(timeFilter);

        ArrayList<FilterData.Filter.ListData> statusFilterList = new ArrayList<>();
        statusFilterList.add(new FilterData.Filter.ListData("全部", -1, true));
        // The draft option sends code 20, and "已确认" sends 3.
        statusFilterList.add(new FilterData.Filter.ListData("草稿 ", 20));
        statusFilterList.add(new FilterData.Filter.ListData("已确认", 3));

        FilterData.Filter nameFilter = new FilterData.Filter("状态",
                FilterData.TYPE_LIST, statusFilterList, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
              // Stores the chosen option's code, which the next getList sends as status.
              StoragePickingActivity.this.status = listData.code;
            }
        });
        filterData.lstFilter.add(nameFilter);



        // The popup view is created after every filter is added, so it is built from the full
        // filter list.
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);

    }

    // refreshStatus: 0 refreshes the list, 1 loads the next page
    private void getList(final int refreshStatus) {

        // A refresh starts at 0, while a next-page load starts at the number of rows already
        // loaded; with 20 rows, start 20 and count 10 ask for the next ten.
        int start = 0;
        if (refreshStatus == 1) {
            start = lstData.size();
        }

        GetPickingListSend pickingDate = new GetPickingListSend();
        pickingDate.userId = ddzCache.getAccountEncryId();

        pickingDate.start = start;
        pickingDate.count = 10;
        // Search text, time range and status are read at call time, so a refresh always uses the
        // current filter state.
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (refreshStatus == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        pickingDate.key = key;
        pickingDate.startTime = startTime;
        pickingDate.endTime = endTime;
        pickingDate.status = status;

        String submiData = pickingDate.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/picking/getlist", submiData, new IGetJason() {
                    @Override
                    public void onSuccess(String content) {
                        PickingList pickingListResultInfo = new Gson().fromJson(content, PickingList.class);
                        if (pickingListResultInfo.rc == 0) {
                            switch (refreshStatus) {
                                case 0: {
                                    // Only a refresh records the key it used, so later pages keep
                                    // filtering with the text the shown list was loaded with.
                                    alv_data.onRefreshComplete();
                                    listKey = key;
                                    // Clearing and refilling the same list keeps the adapter bound
                                    // to it.
                                    lstData.clear();
                                    lstData.addAll(pickingListResultInfo.picklist);
                                }
                                break;
                                case 1: {
                                    alv_data.onLoadComplete();
                                    lstData.addAll(pickingListResultInfo.picklist);
                                }
                                break;
                                default: {
                                }
                            }

                            // The returned page size tells the list whether more pages may exist; a
                            // page shorter than 10 signals the end. A failed rc ends the spinner
                            // state in the else branch.
                            alv_data.setResultSize(pickingListResultInfo.picklist.size());
                            adapter.notifyDataSetChanged();

                        } else {
                            // On failure the matching refresh or load state is still completed
                            // before the error toast.
                            if (refreshStatus == 0) {
                                alv_data.onRefreshComplete();
                            } else if (refreshStatus == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(StoragePickingActivity.this,
                                    DDZResponseUtils.GetReCode(pickingListResultInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Deletes one order by id, then reloads from offset 0 on success, so any extra pages loaded
     * earlier are dropped.
     */
    private void doDelete(long id) {

        OnlyUserIdCodeOrIdSend pickingDate = new OnlyUserIdCodeOrIdSend();
        pickingDate.userId = ddzCache.getAccountEncryId();

        pickingDate.id = id;


        String submiData = pickingDate.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/picking/delete", submiData, new IGetJason() {
                    @Override
                    public void onSuccess(String content) {
                        BaseGet resultInfo = new Gson().fromJson(content, BaseGet.class);
                        if (resultInfo.rc == 0) {
                            Toast.makeText(StoragePickingActivity.this, "删除成功",
                                    Toast.LENGTH_SHORT).show();
                            getList(0);
                        } else {
                            Toast.makeText(StoragePickingActivity.this,
                                    DDZResponseUtils.GetReCode(resultInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, or a cancelled add or edit, leave the list as it is.
        if ((resultCode == RESULT_OK) && (requestCode == REFRESH)) {
            getList(0);
        }
    }

}
