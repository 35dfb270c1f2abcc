/*
 * Shows a paged, searchable list of one kind of attendance request (leave, business trip, overtime
 * or missed clock-in), chosen by the TYPE intent extra, and lets the user open, edit or delete
 * entries. onCreate reads the type, then sets up the title, the row adapter and the date filter,
 * and wires the list, search and filter events. onResume then loads the first page. Every load
 * goes through getDataList, which posts the search text, type and filter time range to the
 * enterprise "/oa/list" endpoint and either replaces lstData or appends to it. Deleting calls
 * "/oa/del" and reloads the first page when it succeeds.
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
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AttendanceList;
import com.landavel.bts.business.jasondata.AttendanceListSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤记录列表页
 * ApproveType: 1:请假  2：出差 3：加班  4：补卡
 */
public class AttendanceRecordListActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    // 筛选弹出框
    private PopupWindow popupFilterWindow;
    /**
     * Built in initFilter together with popupFilterWindow; its submit callback starts the filtered
     * reload.
     */
    private PopFilterView popFilterView;
    /**
     * Range chosen in the filter popup; both fields stay 0 until the user submits a time filter,
     * and both are sent with every list request.
     */
    private long startTime;//开始时间
    private long endTime;//结束时间
    /**
     * Backing list handed to the adapter, so each change to it is followed by
     * notifyDataSetChanged; index n holds the row shown at list position n+1.
     */
    ArrayList<AttendanceList.Record> lstData;
    CommonATAAdapter<AttendanceList.Record> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    /**
     * Attendance kind from the TYPE extra; it drives the title, the row layout, the edit screen
     * that opens and the type sent to the server.
     */
    private int type;
    /**
     * Request code checked in onActivityResult; a matching RESULT_OK reloads the first page.
     */
    private final int REFRESH = 123;
    /**
     * Leave type names indexed by leaveType minus one, so leaveType 1 shows the first entry.
     */
    private final String[] nameList = new String[]{"事假", "病假", "婚假", "丧假", "产假", "年假", "调休", "其他", "育儿假", "陪护假", "哺乳假",};
    /**
     * Transport names indexed by tripType minus one.
     */
    private final String[] tripList = new String[]{"火车", "飞机", "汽车", "其他", };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attendance_card_list);
        x.view().inject(this);
        // Order matters: loadView reads type, so loadIntent must run first, and both later steps
        // use views injected on the line above.
        loadIntent();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one each time the activity returns to the front, so the list is fetched
        // again after the user comes back from the edit or detail screens it opens.
        getDataList(0);
    }

    private void loadIntent() {
        // Defaults to 0 when the extra is missing; a value that matches none of the four constants
        // keeps the default title and fills rows with only the shared fields.
        type = getIntent().getIntExtra("TYPE", 0);
    }

    private void loadView() {
        switch (type) {
            case DDZConsts.ATTENDANCE_TYPE_ASK_OFF:
                setTitleBarText("请假记录");
                break;
            case DDZConsts.ATTENDANCE_TYPE_ON_BUSINESS:
                setTitleBarText("出差记录");
                break;
            case DDZConsts.ATTENDANCE_TYPE_OVER_TIME:
                setTitleBarText("加班记录");
                break;
            case DDZConsts.ATTENDANCE_TYPE_ADD_CARD:
                setTitleBarText("补卡记录");
                break;
        }
        lstData = new ArrayList<>();
        // convert fills one reused row; the type-specific fields come first, then the fields every
        // type shares (code, remark, add time, status).
        adapter = new CommonATAAdapter<AttendanceList.Record>(this, lstData, R.layout.item_attendance_record) {
            @Override
            public void convert(ViewATAHolder holder, final AttendanceList.Record item, int position) {
                holder.setText(R.id.tv_code, item.code);
                switch (type) {
                    case DDZConsts.ATTENDANCE_TYPE_ASK_OFF:
                        //请假
                        holder.setText(R.id.tv_time_title, "请假时间：");
                        holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd HH:mm") + " 至 " + ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd HH:mm"));
                        holder.setViewVisible(R.id.ll_special_1, View.VISIBLE);
                        holder.setText(R.id.tv_special_title_1, "请假类型：");
                        // Guards the 1-based lookup: leaveType 3 shows nameList[2], while 0, a
                        // negative value or anything above 11 falls back to 其他.
                        if (item.leaveType > 0 && item.leaveType <= nameList.length) {
                            holder.setText(R.id.tv_special_1, nameList[item.leaveType - 1]);
                        } else {
                            holder.setText(R.id.tv_special_1, "其他");
                        }
                        holder.setViewVisible(R.id.ll_special_2, View.VISIBLE);
                        holder.setText(R.id.tv_special_title_2, "请假时长：");
                        holder.setText(R.id.tv_special_2, item.days + " 天");
                        holder.setText(R.id.tv_remark_title, "请假事由：");
                        break;
                    case DDZConsts.ATTENDANCE_TYPE_ON_BUSINESS:
                        //出差
                        holder.setText(R.id.tv_time_title, "出差时间：");
                        holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd HH:mm") + " 至 " + ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd HH:mm"));
                        holder.setViewVisible(R.id.ll_special_3, View.VISIBLE);
                        holder.setText(R.id.tv_special_title_3, "出差城市：");
                        holder.setText(R.id.tv_special_3, item.fromCity + " - " + item.toCity);
                        holder.setViewVisible(R.id.ll_special_1, View.VISIBLE);
                        holder.setText(R.id.tv_special_title_1, "交通工具：");
                        // Same 1-based lookup with a fixed upper bound of 4, which matches
                        // tripList's four entries; tripType 2 shows tripList[1], and any other
                        // value shows 其他.
                        if (item.tripType > 0 && item.tripType <= 4) {
                            holder.setText(R.id.tv_special_1, tripList[item.tripType - 1]);
                        } else {
                            holder.setText(R.id.tv_special_1, "其他");
                        }
                        holder.setViewVisible(R.id.ll_special_2, View.VISIBLE);
                        holder.setText(R.id.tv_special_title_2, "出差时长：");
                        holder.setText(R.id.tv_special_2, item.days + " 天");
                        holder.setText(R.id.tv_remark_title, "出差事由：");
                        break;
                    case DDZConsts.ATTENDANCE_TYPE_OVER_TIME:
                        //加班
                        holder.setText(R.id.tv_time_title, "加班时间：");
                        holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd HH:mm") + " 至 " + ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd HH:mm"));
                        holder.setViewVisible(R.id.ll_special_2, View.VISIBLE);
                        holder.setText(R.id.tv_special_title_2, "加班时长：");
                        // For overtime the days field is labelled with an hours unit instead of
                        // days.
                        holder.setText(R.id.tv_special_2, item.days + " 小时");
                        holder.setText(R.id.tv_remark_title, "加班原因：");
                        break;
                    case DDZConsts.ATTENDANCE_TYPE_ADD_CARD:
                        //补卡
                        holder.setText(R.id.tv_time_title, "补卡时间：");
                        // A missed clock-in has a single moment, so only startTime is formatted.
                        holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd HH:mm"));
                        holder.setText(R.id.tv_remark_title, "补卡理由：");
                        break;

                }
                holder.setText(R.id.tv_remark, item.remark);
                holder.setText(R.id.tv_addTime, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd HH:mm"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                // Only rejected, waiting or YWC statuses show the edit/delete row. The else branch
                // hides it again because list rows are reused for other records.
                if (item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_REJECT || item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_WAIT || item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_YWC) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    // Listeners are attached again on every bind, so a reused row acts on the item
                    // it shows now and not on the one it showed before.
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 弹出框
                            new AlertOpeUtil(AttendanceRecordListActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    // Runs only after the user confirms in the dialog; cancel does
                                    // nothing.
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isClicked is a flag from the parent class; it is cleared after a
                            // launch, and this handler ignores taps while it stays false.
                            if (isClicked) {
                                // Opens the edit screen that matches type, passing the record id
                                // and the edit status.
                                if (type == DDZConsts.ATTENDANCE_TYPE_ADD_CARD) {
                                    Intent intent = new Intent(AttendanceRecordListActivity.this, AddAttendanceCardActivity.class);
                                    intent.putExtra("ID", item.id);
                                    intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                                    startActivity(intent);
                                } else if (type == DDZConsts.ATTENDANCE_TYPE_OVER_TIME) {
                                    Intent intent = new Intent(AttendanceRecordListActivity.this, AddOverTimeActivity.class);
                                    intent.putExtra("ID", item.id);
                                    intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                                    startActivity(intent);
                                } else if (type == DDZConsts.ATTENDANCE_TYPE_ASK_OFF) {
                                    Intent intent = new Intent(AttendanceRecordListActivity.this, AddAskOffActivity.class);
                                    intent.putExtra("ID", item.id);
                                    intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                                    startActivity(intent);
                                } else if (type == DDZConsts.ATTENDANCE_TYPE_ON_BUSINESS) {
                                    Intent intent = new Intent(AttendanceRecordListActivity.this, AddOnBusinessActivity.class);
                                    intent.putExtra("ID", item.id);
                                    intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                                    startActivity(intent);
                                }
                                isClicked = false;
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };
        alv_data.setAdapter(adapter);
        // Runs here so that popupFilterWindow exists before the screen button can be tapped.
        initFilter();
    }

    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup opens; it reloads page one
                // with the stored time range and then closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getDataList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        FilterData filterData = new FilterData();
        // The time filter only stores the chosen range; the range takes effect on the next
        // getDataList call.
        FilterData.Filter filterTime = new FilterData.Filter("申请时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                AttendanceRecordListActivity.this.startTime = startTime;
                AttendanceRecordListActivity.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(filterTime);
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and positions are shifted down by one, so tapping position
                // 3 opens lstData.get(2); the same isClicked flag guards against repeated
                // launches.
                if (position != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(AttendanceRecordListActivity.this, AttendanceDetailActivity.class);
                        intent.putExtra("ID", lstData.get(position - 1).id);
                        intent.putExtra("TYPE", type);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends the next page, while pull-to-refresh and search submit both
                // reload from the start.
                getDataList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getDataList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not search; only the query button submits.
                return false;
            }
        });
    }

    // 获取数据列表
    private void getDataList(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        // Paging starts after the rows already held: with 20 rows loaded, what 1 sends start 20
        // and count 10, while what 0 always sends start 0.
        int start = what == 1 ? lstData.size() : 0;
        AttendanceListSend send = new AttendanceListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.type = type;
        send.startTime = startTime;
        send.endTime = endTime;
        String jsonStr = send.getJsonString();
        // The callback handles the parsed response only; which mode it serves comes from the
        // captured what.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/oa/list", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String reString) {
                AttendanceList attendanceList = new Gson().fromJson(reString, AttendanceList.class);
                // rc 0 means success. Any other code stops the spinner for the matching mode and
                // shows the message for that response code.
                if (attendanceList.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // listKey changes only when a reload succeeds, so after a failed
                            // reload, paging keeps the search text of the rows still shown.
                            listKey = key;
                            lstData.clear();
                            // A reload replaces the whole list, so rows from an earlier search or
                            // filter never mix with the new results.
                            lstData.addAll(attendanceList.records);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(attendanceList.records);
                            break;
                    }
                    // Passes the number of rows returned by this page, not the total held, to the
                    // list view.
                    alv_data.setResultSize(attendanceList.records.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(AttendanceRecordListActivity.this, DDZResponseUtils.GetReCode(attendanceList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 删除记录
    private void doDelete(long id) {
        // Sends the record id together with the current type.
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        send.type = type;
        String jsonStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/oa/del", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String reString) {
                BaseGet baseGet = new Gson().fromJson(reString, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(AttendanceRecordListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // After a successful delete, the first page is fetched again instead of the
                    // row being removed locally.
                    getDataList(0);
                } else {
                    Toast.makeText(AttendanceRecordListActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match before the list reloads.
        if (resultCode == RESULT_OK && requestCode == REFRESH) {
            getDataList(0);
        }
    }
}
