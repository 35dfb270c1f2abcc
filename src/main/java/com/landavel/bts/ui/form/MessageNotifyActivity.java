/*
 * Shows the user's reminders as a paged list fetched from the enterprise server, with keyword
 * search, a filter popup, and per-row modify and delete actions. onCreate injects the views, then
 * loadView builds the adapter and filter popup, then loadEvent wires the listeners; each onResume
 * reloads the list from the start. Every list request goes through getReminderGet, which fills the
 * shared reminderGetSend with paging, search and filter values and posts it to /reminder/get. Its
 * callback replaces or appends lstReminder and notifies the adapter. Filter callbacks only write
 * into reminderGetSend, so their values apply to all later requests until changed.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReminderDelete;
import com.landavel.bts.business.jasondata.ReminderDeleteSend;
import com.landavel.bts.business.jasondata.ReminderGet;
import com.landavel.bts.business.jasondata.ReminderGetSend;
import com.landavel.bts.business.jasondata.ReminderGetfunction;
import com.landavel.bts.business.jasondata.ReminderGetfunctionSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//提醒
public class MessageNotifyActivity extends DDZTitleActivity {
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.alv_notify)
    AutoListView alv_notify;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;//关键字查询
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * Reused for every list request, so the time, status and function filter values written by the
     * filter callbacks persist between refreshes and pages.
     */
    ReminderGetSend reminderGetSend = new ReminderGetSend();//列表
    CommonATAAdapter<ReminderGet.Reminder> reminderCommonATAAdapter;
    /**
     * Rows behind the adapter; code that changes it calls notifyDataSetChanged on
     * reminderCommonATAAdapter afterwards so the list view matches.
     */
    ArrayList<ReminderGet.Reminder> lstReminder;//列表数据
    /** Search text that the rows currently in lstReminder were loaded with. */
    private String listKey;
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    private FilterData filterData = new FilterData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before loadView and loadEvent because both use them, and right is
        // read first because loadView checks it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        x.view().inject(this);
        ddzApplication = (DDZApplication) this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, such as after the add or modify screens, so the
        // list is rebuilt from offset 0 each time.
        loadInfo();
    }

    private void loadView() {
        // The help icon appears only when right.checkUrl accepts "C8"; the same key is passed to
        // judgeHelpInfo on click.
        if (right.checkUrl("C8")) {
            iv_help.setVisibility(View.VISIBLE);
        } else {
            iv_help.setVisibility(View.GONE);
        }
        //显示适配器
        lstReminder = new ArrayList<>();
        reminderCommonATAAdapter = new CommonATAAdapter<ReminderGet.Reminder>(this, lstReminder, R.layout.view_listline_messagenotify) {
            @Override
            public void convert(ViewATAHolder holder, final ReminderGet.Reminder item, int position) {
                // remindTime is treated as epoch milliseconds by new Date(long) and shown to the
                // minute.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.remindTime), "yyyy-MM-dd HH:mm"));
                holder.setImageViewResource(R.id.iv_status, item.getStatusDrawable());
                holder.setText(R.id.tv_status, item.getStatusText());
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setTextColor(item.getStatusColor());
                holder.setText(R.id.tv_noticontent, item.functionName);
                holder.setText(R.id.tv_notify, item.content);
                holder.setText(R.id.tv_customer, item.custName);
                holder.setText(R.id.tv_address, item.custAddr);
                final TextView tv_delete = (TextView) holder.getView(R.id.tv_delete);
                TextView tv_modify = (TextView) holder.getView(R.id.tv_modify);
                // Rows whose status equals REMINDER_OPERATE hide the operate bar, so their modify
                // and delete buttons cannot be reached.
                if (item.status == ReminderGet.Reminder.REMINDER_OPERATE) {
                    holder.setViewVisible(R.id.ll_operate, View.GONE);
                } else {
                    holder.setViewVisible(R.id.ll_operate, View.VISIBLE);
                }
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting only opens a confirmation dialog; the request is sent from its
                        // confirm callback.
                        getReminderDeleteDialog(item.id);
                    }
                });
                tv_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MessageNotifyActivity.this, MessageNotifyAddActivity.class);
                        // The modify screen gets the whole reminder plus its customer id, the same
                        // extras the detail screen receives on a row click.
                        intent.putExtra("PARCELABLE", item);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        startActivity(intent);
                    }
                });
            }
        };
        alv_notify.setAdapter(reminderCommonATAAdapter);

        // Called here rather than in loadEvent because the tv_screen listener needs
        // popupFilterWindow and popFilterView to exist already.
        initFilter();
    }

    private void loadInfo() {
        // The list is emptied before the request, so it stays blank until the response arrives or
        // if the request fails.
        lstReminder.clear();
        reminderCommonATAAdapter.notifyDataSetChanged();
        getReminderGet(0);
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageNotifyActivity.this.finish();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageNotifyActivity.this, CustomerSelectActivity.class);
                intent.putExtra("PROGRAM_ID", DDZTypes.DDZPROGRAM_MESSAGENOTIFY);
                int[] types = {1, 2, 3, 4, 5, 6};
                // Passes the customer types 1 to 6 to the customer selection screen along with
                // this screen's program id.
                intent.putExtra("CUSTTYPES", types);
                startActivity(intent);
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(MessageNotifyActivity.this, "C8");
            }
        });
        alv_notify.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more requests the next page starting at the current row count;
                // pull-to-refresh below starts again at 0.
                getReminderGet(1);
            }
        });
        alv_notify.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReminderGet(0);
            }
        });
        alv_notify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClicked) {
                    // Position 0 is skipped and the list index is position minus one, so tapping
                    // position 3 opens lstReminder.get(2). A tap only acts while isClicked is
                    // true, which is cleared once the detail screen starts.
                    if (position != 0) {
                        ReminderGet.Reminder reminder = lstReminder.get(position - 1);
                        Intent intent = new Intent(MessageNotifyActivity.this, MessageNotifyDetailActivity.class);
                        intent.putExtra("PARCELABLE", reminder);
                        intent.putExtra("CUSTOM_ID", reminder.custId);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Submitting a search reloads from the start, which also records the submitted
                // text as listKey on success.
                getReminderGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again on every open; after the filter callbacks have
                // written their values, it reloads page one and closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getReminderGet(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    // what: 0 refresh, 1 load more
   private void getReminderGet(final int what) {
        Log.i("DDZTAG","getReminderGetReminder " + what);
        // Any what other than 0 or 1 also starts at 0. Example: with 20 rows loaded, what 1 sends
        // start 20 and count 10, asking for rows 20 to 29.
        int start = 0;
        if (what == 1) {
            start = lstReminder.size();
        }
        if (what == 0) {
            start = 0;
        }
        reminderGetSend.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        reminderGetSend.key = key;

        reminderGetSend.start = start;
        reminderGetSend.count = 10;
        String jData = reminderGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/get", jData, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ReminderGet reminderGet = gson.fromJson(data, ReminderGet.class);
                // An rc of 0 means success; any other value leaves the list unchanged and shows
                // the message DDZResponseUtils derives from the response.
                if (reminderGet.rc == 0) {
                    if (what == 0) {
                        alv_notify.onRefreshComplete();
                        // listKey changes only on a successful refresh, so a failed refresh keeps
                        // paging with the previous key.
                        listKey = key;
                        lstReminder.clear();
                        lstReminder.addAll(reminderGet.reminders);
                    }
                    if (what == 1) {
                        alv_notify.onLoadComplete();
                        // Load-more appends without clearing, relying on start equal to the row
                        // count to avoid duplicates.
                        lstReminder.addAll(reminderGet.reminders);
                    }
                    // Receives the size of this page only, not the total number of rows.
                    alv_notify.setResultSize(reminderGet.reminders.size());
                    reminderCommonATAAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        // The loading indicator matching the request type is stopped on failure
                        // too.
                        alv_notify.onRefreshComplete();
                    } else if (what == 1) {
                        alv_notify.onLoadComplete();
                    }
                    Toast.makeText(MessageNotifyActivity.this, DDZResponseUtils.GetReCode(reminderGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getReminderDeleteDialog(final long id) {
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(MessageNotifyActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                getReminderDelete(id);
            }
        });
        // The dialog text asks the user to confirm deleting this reminder.
        deleteLogUtil.showDialog("确认删除该提醒？");
    }

    //删除该项
    private void getReminderDelete(long id) {
        ReminderDeleteSend reminderDeleteSend = new ReminderDeleteSend();
        reminderDeleteSend.userId = ddzCache.getAccountEncryId();
        reminderDeleteSend.id = id;
        String jData = reminderDeleteSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageNotifyActivity.this, ddzCache.getEnterpriseUrl(), "/reminder/delete", jData, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ReminderDelete reminderDelete = gson.fromJson(data, ReminderDelete.class);
                if (reminderDelete.rc == 0) {
                    // A successful delete reloads page one instead of removing the row locally, so
                    // the list and any following pages match the server.
                    getReminderGet(0);
                } else {
                    Toast.makeText(MessageNotifyActivity.this, DDZResponseUtils.GetReCode(reminderDelete), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initFilter() {
        // The time filter writes its start and end values straight into reminderGetSend when the
        // popup is submitted.
        FilterData.Filter timeFilter = new FilterData.Filter("时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                reminderGetSend.startTime = startTime;
                reminderGetSend.endTime = endTime;
            }
        });
        filterData.lstFilter.add(timeFilter);

        ArrayList<FilterData.Filter.ListData> lstSingle = new ArrayList<>();
        // The status filter's first entry is preselected with code 0; the other entries carry the
        // reminder status constants, and the chosen code is written to reminderGetSend.status.
        lstSingle.add(new FilterData.Filter.ListData("全部", 0, true));
        lstSingle.add(new FilterData.Filter.ListData("未处理", ReminderGet.Reminder.REMINDER_NOOPERATE_NODUE));
        lstSingle.add(new FilterData.Filter.ListData("已超期", ReminderGet.Reminder.REMINDER_NOOPERATE_DUE));
        lstSingle.add(new FilterData.Filter.ListData("已处理", ReminderGet.Reminder.REMINDER_OPERATE));
        FilterData.Filter listSingle = new FilterData.Filter("完成情况", FilterData.TYPE_LIST,
                lstSingle, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                reminderGetSend.status = listData.code;
            }
        });
        filterData.lstFilter.add(listSingle);

        // Sends the function-list request, which adds a third filter only when its response
        // arrives, so the popup first holds only the time and status filters.
        getReminderGetfunction();

        popFilterView = new PopFilterView(this, filterData);
        // popFilterView must exist before the function response is handled, because that handler
        // calls refreshFilterData on it.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);

    }

    private void getReminderGetfunction() {
        ReminderGetfunctionSend reminderGetfunctionSend = new ReminderGetfunctionSend();
        reminderGetfunctionSend.userId = ddzCache.getAccountEncryId();
        String jData = reminderGetfunctionSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(MessageNotifyActivity.this, ddzCache.getEnterpriseUrl(), "/reminder/getfunction", jData, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ReminderGetfunction reminderGetfunction = gson.fromJson(data, ReminderGetfunction.class);
                if (reminderGetfunction.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> lstSingle = new ArrayList<>();
                    // Here the preselected first entry uses -1, unlike the 0 used by the status
                    // filter.
                    lstSingle.add(new FilterData.Filter.ListData("全部", -1, true));
                    for (int i = 0; i < reminderGetfunction.functions.size(); i++) {
                        // Each function id from the response is cast from long to int to fit the
                        // entry's code, and a selection writes that code to
                        // reminderGetSend.functionId.
                        lstSingle.add(new FilterData.Filter.ListData(reminderGetfunction.functions.get(i).name, (int) reminderGetfunction.functions.get(i).id));
                    }
                    FilterData.Filter listSingle = new FilterData.Filter("仓库", FilterData.TYPE_LIST,
                            lstSingle, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            reminderGetSend.functionId = listData.code;
                        }
                    });
                    // Inserted at index 1 so the popup order is time, this function filter, then
                    // status.
                    filterData.lstFilter.add(1, listSingle);

                    // The popup is handed the updated filterData so the new filter appears the
                    // next time it is shown.
                    popFilterView.refreshFilterData(filterData);
                } else {
                    Toast.makeText(MessageNotifyActivity.this, DDZResponseUtils.GetReCode(reminderGetfunction), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
