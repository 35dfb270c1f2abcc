/*
 * Shows a paged, searchable list of tasks with a popup filter for completion state and task
 * category, and opens a task detail screen when a row is tapped. Pull-to-refresh, search submit,
 * filter submit and every onResume call getTaskGetlist with what 0, while reaching the list end
 * appends a page with what 1. The state filter is built locally; the category filter is fetched by
 * initTaskType and inserted into the popup once the server replies. finishFlag and typeCode hold
 * the chosen filter values and are sent with every list request.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.landavel.bts.business.jasondata.TaskGetlist;
import com.landavel.bts.business.jasondata.TaskGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.SelectBasedataTypeActivity;
import com.landavel.bts.ui.form.TaskDetailWaitActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 未完成任务列表
 */
@ContentView(R.layout.fragment_myadd_task)
public class NotFinishFragment extends DDZFragment {

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_task)
    AutoListView alv_task;

    /**
     * Created in loadView before the adapter and changed only in place, so its size is the offset
     * for the next page.
     */
    ArrayList<TaskGetlist.Task> lstTask;
    CommonATAAdapter<TaskGetlist.Task> taskCommonATAAdapter;

    /** Search text that the rows currently in lstTask were loaded with. */
    private String listKey;

    /**
     * Shared filter list: the state filter sits at index 0, and the category filter is inserted at
     * index 1 when the category request returns.
     */
    private FilterData filterData = new FilterData();
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    /**
     * Cached root view, so a later onCreateView returns the same views, adapter and listeners
     * instead of inflating again.
     */
    private View mView;

    /**
     * finishFlag starts at 0, the code of the first state entry, and is replaced by the chosen
     * entry's code; typeCode stays null until a category is chosen.
     */
    private int finishFlag;
    private String typeCode;///查询类别

    /**
     * Request code passed to startActivityForResult when opening the task detail screen.
     */
    private int REQUEST_NOTADD = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadView and initFilter run before loadEvent, so the popup already exists when
        // tv_screen's listener is registered.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "create MainAddressBookFragment");
            loadView();
            initFilter();
            loadEvent();//注册所有事件
        }
        // The cached view may still belong to an earlier container, and Android throws when a view
        // with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadEvent() {
        alv_task.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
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
                // Position 0 is skipped and rows are read at position - 1 because the list reports
                // a leading row ahead of the data; tapping position 3 opens lstTask.get(2).
                // isClicked is cleared after launching, so further taps are ignored until the flag
                // is set again.
                if (isClicked && position != 0) {
                    TaskGetlist.Task task = lstTask.get(position - 1);
                    Intent intent = new Intent(getActivity(), TaskDetailWaitActivity.class);
                    intent.putExtra("TASK_ID", task.id);
                    startActivityForResult(intent, REQUEST_NOTADD);
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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
                // The submit callback is replaced on each open; submitting reloads from offset 0
                // with the stored finishFlag and typeCode, then closes the popup.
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
        // The codes 0, 1 and 2 are the values finishFlag can receive; only the first entry is
        // built with the extra true argument.
        ArrayList<FilterData.Filter.ListData> lstState = new ArrayList<>();
        lstState.add(new FilterData.Filter.ListData("全部", 0, true));
        lstState.add(new FilterData.Filter.ListData("完成", 1));
        lstState.add(new FilterData.Filter.ListData("未完成", 2));
        FilterData.Filter stateFilter = new FilterData.Filter("状态", FilterData.TYPE_LIST, lstState, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                finishFlag = data.code;
            }
        });
        filterData.lstFilter.add(stateFilter);
        // initTaskType only starts a request, and its reply calls popFilterView.refreshFilterData.
        // That relies on popFilterView being assigned on the next lines before the reply arrives.
        initTaskType();
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initTaskType() {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = SelectBasedataTypeActivity.TYPE_TASK;///任务类别
        String jsonStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/get", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                BasedataGet basedataGet = new Gson().fromJson(jsonStr, BasedataGet.class);
                // On rc 0 the category list is a leading entry with a null code followed by one
                // entry per returned item; on any other rc only a toast is shown and the popup
                // keeps just the state filter.
                if (basedataGet.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> lstTypeData = new ArrayList<>();
                    lstTypeData.add(new FilterData.Filter.ListData("全部", null, true));
                    for (BasedataGet.Data data : basedataGet.datas) {
                        FilterData.Filter.ListData listData = new FilterData.Filter.ListData(data.name, data.code);
                        lstTypeData.add(listData);
                    }
                    FilterData.Filter typeFilter = new FilterData.Filter("任务类别", FilterData.TYPE_LIST, lstTypeData, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData data) {
                            // typeCode takes the chosen entry's stCode, or null when the callback
                            // gets no entry; a null typeCode is put on the request as is.
                            if (data != null) {
                                typeCode = data.stCode;
                            } else {
                                typeCode = null;
                            }
                        }
                    });
                    // Inserted at index 1 so it follows the state filter; refreshFilterData passes
                    // the updated list to the popup.
                    filterData.lstFilter.add(1, typeFilter);
                    popFilterView.refreshFilterData(filterData);
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadView() {
        lstTask = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<TaskGetlist.Task>(getActivity(), lstTask, R.layout.item_finish_task) {
            @Override
            public void convert(ViewATAHolder holder, TaskGetlist.Task task, int position) {

                holder.setText(R.id.tv_task_content, "任务内容：  " + task.content);
                // addTime and reqTime go to new Date, so they are read as epoch milliseconds and
                // shown down to the minute.
                holder.setText(R.id.tv_start_time, "任务创建时间:" + ATADateUtils.getStrTime(new Date(task.addTime), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_time, "要求完成时间:" + ATADateUtils.getStrTime(new Date(task.reqTime), "yyyy-MM-dd HH:mm"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 0 and -1 each get their own label and color; any other value falls to the
                // third label.
                if (task.status == 0) {
                    tv_status.setText("待办理");
                    tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                } else if (task.status == -1) {
                    tv_status.setText("待查看");
                    tv_status.setTextColor(getResources().getColor(R.color.type_ywg));
                } else {
                    tv_status.setText("已完成");
                    tv_status.setTextColor(getResources().getColor(R.color.btn_normal));
                }
                holder.setText(R.id.tv_type, task.typeName);
                holder.setText(R.id.tv_creater_name, task.createUserName);
            }
        };
        alv_task.setAdapter(taskCommonATAAdapter);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset 0 on every resume, including after returning from the task detail
        // screen.
        loadInfo();
    }

    private void loadInfo() {
        getTaskGetlist(0);
    }

    /**
     * what 0 replaces the list from offset 0, and what 1 appends the next page starting at the
     * current row count. For example, with 10 rows loaded a load-more asks for start 10, count 10.
     */
    private void getTaskGetlist(final int what) {
        int start = 0;
        switch (what) {
            case 0:
                start = 0;
                break;
            case 1:
                start = lstTask.size();
                break;
        }
        TaskGetlistSend send = new TaskGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = 1;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.start = start;
        send.count = 10;
        // finishFlag and typeCode carry the values last stored by the filter callbacks.
        send.finishFlag = finishFlag;
        send.typeCode = typeCode;
        String jsonStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/getlist", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                TaskGetlist taskGetlist = new Gson().fromJson(jsonStr, TaskGetlist.class);
                // A reply with rc other than 0 is ignored with no message, apart from ending the
                // refresh or load state on the list.
                if (taskGetlist.rc == 0) {
                    ArrayList<TaskGetlist.Task> lstRTask = taskGetlist.tasks;
                    switch (what) {
                        case 0:
                            alv_task.onRefreshComplete();
                            // listKey changes only on a successful reload, so a failed reload
                            // keeps the key that matches the rows still shown.
                            listKey = key;
                            lstTask.clear();
                            lstTask.addAll(lstRTask);
                            break;
                        case 1:
                            alv_task.onLoadComplete();
                            lstTask.addAll(lstRTask);
                            break;
                    }
                    // setResultSize gets the size of the page just received, not of the whole
                    // list.
                    alv_task.setResultSize(lstRTask.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_task.onRefreshComplete();
                } else if (what == 1) {
                    alv_task.onLoadComplete();
                }
            }
        });
    }

}
