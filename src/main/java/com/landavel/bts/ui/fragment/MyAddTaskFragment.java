/*
 * Shows the tasks the current user created in a paged, pull-to-refresh list. The list is loaded
 * from the enterprise server's task list endpoint with type 3, the search text, the status filter
 * and the category filter. The filter popup is built once with a fixed status list, and a
 * task-category list is inserted into it when the base-data request returns. Reloads replace the
 * rows in lstTask and page loads append to them; the adapter renders from that same list. Tapping
 * a task either opens the completed-task screen directly or first fetches its details, and the
 * handler picks the create or complete screen from whether any assignee has finished.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.TaskDetailNew;
import com.landavel.bts.business.jasondata.TaskDetailSend;
import com.landavel.bts.business.jasondata.TaskGetlist;
import com.landavel.bts.business.jasondata.TaskGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.GridViewAdapter;
import com.landavel.bts.ui.form.SelectBasedataTypeActivity;
import com.landavel.bts.ui.form.TaskDetailCompleteActivity;
import com.landavel.bts.ui.form.TaskDetailCreateActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.landavel.bts.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我添加的任务
 */
@ContentView(R.layout.fragment_myadd_task)
public class MyAddTaskFragment extends DDZFragment {

    @ViewInject(R.id.alv_task)
    AutoListView alv_task;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * Root view built once and reused on later onCreateView calls, so the list, filter popup and
     * listeners are set up only on the first creation.
     */
    private View mView;
    /**
     * Status filter code sent as finishFlag: 0 means all, 1 completed and 2 not completed,
     * matching the status filter entries. It starts at 0, which is the preselected entry.
     */
    private int finishFlag;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    private FilterData filterData = new FilterData();
    /**
     * Backing list of the adapter. It is cleared and refilled in place rather than replaced,
     * because the adapter holds this same instance.
     */
    ArrayList<TaskGetlist.Task> lstTask;
    CommonATAAdapter<TaskGetlist.Task> taskCommonATAAdapter;
    /** Search text that the rows currently in lstTask were loaded with. */
    private String listKey;
    private int REQUEST_ISADD = 7;
    private int REQUEST_NOTADD = 6;

    /**
     * Task category code sent with each list request. Null means no category filter, which is what
     * the preselected all entry gives.
     */
    private String typeCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "create MainAddressBookFragment");
            loadView();
            initFilter();
            loadEvent();
        }

        // A reused view may still be attached to the container of an earlier creation. It is
        // detached first because Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void loadView() {
        lstTask = new ArrayList<TaskGetlist.Task>();
        taskCommonATAAdapter = new CommonATAAdapter<TaskGetlist.Task>(getActivity(), lstTask,
                R.layout.item_myadd_task) {
            @Override
            public void convert(ViewATAHolder holder, TaskGetlist.Task task, int position) {
                holder.setText(R.id.tv_task_content, "任务内容：  " + task.content);

                // reqTime is passed to Date(long), so it is read as epoch milliseconds and shown
                // as year-month-day hour:minute.
                holder.setText(R.id.tv_time, "要求完成时间:" + ATADateUtils.getStrTime(new Date(task.reqTime),
                        "yyyy-MM-dd HH:mm"));
                TextView tv_status = holder.getView(R.id.tv_status);

                // Status 0 shows as pending and -1 as not yet viewed. Any other value, including
                // 1, shows as completed.
                if (task.status == 0) {
                    tv_status.setText("待处理");
                    tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                } else if (task.status == -1) {
                    tv_status.setText("待查看");
                    tv_status.setTextColor(getResources().getColor(R.color.type_ywg));
                } else {
                    tv_status.setText("已完成");
                    tv_status.setTextColor(getResources().getColor(R.color.btn_normal));
                }
                holder.setText(R.id.tv_type, task.typeName);
                MyGridView gv_man = holder.getView(R.id.gv_man);
                // With no assignees the grid adapter is cleared, so a recycled row does not keep
                // the previous task's assignee grid.
                if (task.details.size() > 0) {
                    gv_man.setAdapter(new GridViewAdapter(getActivity(), task.details));
                } else {
                    gv_man.setAdapter(null);
                }


            }
        };
        // The adapter renders straight from lstTask, so every later change to that list needs
        // notifyDataSetChanged to show.
        alv_task.setAdapter(taskCommonATAAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page, so returning from a detail screen shows any changes
        // made there.
        loadInfo();
    }

    private void loadInfo() {
        getTaskGetlist(0);
    }

    private void loadEvent() {
        alv_task.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                // Load more asks for the next page after the rows already shown.
                getTaskGetlist(1);
            }
        });
        alv_task.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
                getTaskGetlist(0);
            }
        });
        alv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while isClicked is false. It is set false whenever a detail
                // screen is launched, so a second tap cannot open another one.
                if (!isClicked) {
                    return;
                }
                // Position 0 is not a task row, so positions are shifted by one: position 1 maps
                // to lstTask index 0.
                if (position == 0) {
                    return;
                }

                TaskGetlist.Task task = lstTask.get(position - 1);

                // Pending or unviewed tasks need a detail fetch to choose the screen. Any other
                // status goes straight to the completed view.
                if (task.status == 0 || task.status == -1) {
                    getTaskDetail(task.id);
                } else {
                    Intent intent = new Intent(getActivity(), TaskDetailCompleteActivity.class);
                    intent.putExtra("TASK_ID", task.id);
                    startActivityForResult(intent, REQUEST_NOTADD);
                    isClicked = false;
                }


            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search reloads from the first page with the new text. Text changes
                // alone return false and send no request.
                getTaskGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again on every open and replaces the earlier one.
                // Submitting reloads the first page with the current filter values and closes the
                // popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getTaskGetlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }


    private void initFilter() {
        ArrayList<FilterData.Filter.ListData> lstListData = new ArrayList<FilterData.Filter.ListData>();

        // Codes 0, 1 and 2 become finishFlag directly through the callback below.
        lstListData.add(new FilterData.Filter.ListData("全部", 0, true));
        lstListData.add(new FilterData.Filter.ListData("完成", 1));
        lstListData.add(new FilterData.Filter.ListData("未完成", 2));
        FilterData.Filter filterLineCard = new FilterData.Filter("状态", FilterData.TYPE_LIST, lstListData, new FilterData.Filter
                        .ListSingleSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData listData) {
                        finishFlag = listData.code;
                    }
                }
        );
        filterData.lstFilter.add(filterLineCard);

        // The category request is asynchronous, so the popup below is first built with the status
        // filter only and refreshed when the categories arrive.
        initTaskType();

        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }


    private void initTaskType() {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = SelectBasedataTypeActivity.TYPE_TASK;

        String url = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/get", url, new
                IGetJason() {
            @Override
            public void onSuccess(String json) {
                BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> lstListData = new ArrayList<FilterData.Filter.ListData>();

                    // The all entry carries a null code, so choosing it clears typeCode.
                    lstListData.add(new FilterData.Filter.ListData("全部", null, true));
                    for (BasedataGet.Data data : basedataGet.datas) {
                        lstListData.add(new FilterData.Filter.ListData(data.name, data.code));
                    }
                    FilterData.Filter filterLineCard = new FilterData.Filter("任务类别", FilterData.TYPE_LIST, lstListData, new
                            FilterData.Filter.ListSingleSubmitCallback() {
                                @Override
                                public void onSubmit(FilterData.Filter.ListData listData) {
                                    if (listData != null) {
                                        typeCode = listData.stCode;
                                    } else {
                                        typeCode = null;
                                    }
                                }
                            }
                    );
                    // Inserted at index 1 so it sits after the status filter, which was added
                    // first at index 0.
                    filterData.lstFilter.add(1, filterLineCard);
                    popFilterView.refreshFilterData(filterData);
                } else {
                    // On a non-zero rc no category filter is added and the message for that code
                    // is shown.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void getTaskDetail(final long id) {
        // A one-element array lets the anonymous callback set the flag, since captured locals must
        // be effectively final.
        final boolean[] haveFinish = {false};
        TaskDetailSend send = new TaskDetailSend();

        send.userId = ddzCache.getAccountEncryId();
        send.taskId = id;
        String url = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/detailnew", url, new
                IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        TaskDetailNew taskDetail = new Gson().fromJson(json, TaskDetailNew.class);

                        // If the request fails or returns no task, nothing is sent to the handler
                        // and no screen opens.
                        if (taskDetail.rc == 0 && taskDetail.task != null) {
                            // The flag becomes true if at least one assignee detail has status 1;
                            // for example, statuses 0, 1, 0 give true.
                            for (int i = 0; i < taskDetail.task.details.size(); i++) {
                                if (taskDetail.task.details.get(i).status == 1) {
                                    haveFinish[0] = true;
                                }
                            }
                            MessageInfo messageInfo = new MessageInfo();
                            messageInfo.haveFinish = haveFinish[0];
                            messageInfo.id = id;
                            // The result goes to handler with what 111, and handleMessage opens
                            // the chosen screen.
                            Message msg = Message.obtain();
                            msg.what = 111;
                            msg.obj = messageInfo;
                            handler.sendMessage(msg);
                        }


                    }
                });
    }


    /**
     * A what of 0 reloads the list from the first row and a what of 1 appends the next page. Both
     * send type 3 with the current status and category filters and a page size of 10.
     */
    private void getTaskGetlist(final int what) {
        // Offset of the first requested row: 0 for a reload, or the current row count for the next
        // page. For example, with 20 rows shown it asks for rows 20 to 29.
        int start = 0;
        if (what == 1) {
            start = lstTask.size();
        }
        TaskGetlistSend send = new TaskGetlistSend();

        send.userId = ddzCache.getAccountEncryId();
        send.type = 3;// 3：我添加的任务
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.start = start;
        send.count = 10;
        send.finishFlag = finishFlag;
        send.typeCode = typeCode;


        String url = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/getlist", url, new
                IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        TaskGetlist taskGetlist = new Gson().fromJson(json, TaskGetlist.class);

                        if (taskGetlist.rc == 0) {
                            ArrayList<TaskGetlist.Task> lstTaskTemp = taskGetlist.tasks;
                            switch (what) {
                                case 0:
                                    alv_task.onRefreshComplete();
                                    // The search text is recorded only when a reload succeeds, so
                                    // later pages reuse the text that produced these rows.
                                    listKey = key;
                                    lstTask.clear();
                                    lstTask.addAll(lstTaskTemp);
                                    break;
                                case 1:
                                    alv_task.onLoadComplete();
                                    lstTask.addAll(lstTaskTemp);
                                    break;
                            }
                            // Passes the size of this page only, not the total row count.
                            alv_task.setResultSize(lstTaskTemp.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else if (what == 0) {
                            alv_task.onRefreshComplete();
                        } else if (what == 1) {
                            alv_task.onLoadComplete();
                        }
                    }
                });
    }


    /**
     * A Handler built with no arguments runs messages on the looper of the thread that constructs
     * the fragment. Messages with codes other than 111 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    MessageInfo messageInfo = (MessageInfo) msg.obj;
                    // A finished assignee opens the completed-task screen; otherwise the create
                    // screen opens for the task. Both use request code REQUEST_NOTADD.
                    if (messageInfo.haveFinish) {
                        Intent intent = new Intent(getActivity(), TaskDetailCompleteActivity.class);
                        intent.putExtra("TASK_ID", messageInfo.id);
                        startActivityForResult(intent, REQUEST_NOTADD);
                        isClicked = false;
                    } else {

                        Intent intent = new Intent(getActivity(), TaskDetailCreateActivity.class);
                        intent.putExtra("TASK_ID", messageInfo.id);
                        startActivityForResult(intent, REQUEST_NOTADD);
                        isClicked = false;
                    }
                    break;
            }
        }
    };

    /**
     * Carries the task id and the finished flag from the detail callback to the handler.
     */
    public class MessageInfo {
        public boolean haveFinish;
        public long id;
    }
}
