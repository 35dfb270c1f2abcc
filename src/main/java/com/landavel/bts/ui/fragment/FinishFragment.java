/*
 * Shows a paged, searchable, filterable list of tasks fetched from the enterprise server's
 * /task/getlist endpoint, and opens a task's detail screen when a row is tapped. The view is built
 * once and cached in mView, and onResume reloads the first page each time the fragment comes back.
 * Pull-to-refresh, search submit and filter submit all call getTaskGetlist(0), which replaces
 * lstTask; scrolling to the end calls getTaskGetlist(1), which appends. The filter popup writes
 * finishFlag and typeCode, which the next request sends with the search key. Task types come from
 * /basedata/get and are inserted into the popup when that call returns.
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
import com.landavel.bts.ui.form.TaskDetailCompleteActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任务主界面
 * 已完成界面Fragment
 */
@ContentView(R.layout.fragment_myadd_task)
public class FinishFragment extends DDZFragment{
    /**
     * Injected by x.view().inject in onCreateView from the ids in fragment_myadd_task, so these
     * are null until that call has run.
     */
    @ViewInject(R.id.alv_task)
    AutoListView alv_task;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * Backing list shared with taskCommonATAAdapter. getTaskGetlist changes it in place and then
     * notifies the adapter, so it must stay the same instance.
     */
    ArrayList<TaskGetlist.Task> lstTask;
    CommonATAAdapter<TaskGetlist.Task> taskCommonATAAdapter;

    /** Search text that the rows currently in lstTask were loaded with. */
    private String listKey;

    /**
     * Request code passed to startActivityForResult when the task detail screen is opened from a
     * row tap.
     */
    private int REQUEST_NOTADD = 6;

    /**
     * Root view kept across onCreateView calls, so the list, adapter, filter and listeners are set
     * up only on the first call.
     */
    private View mView;

    //filter
    private int finishFlag;
    /**
     * The popup and its content view are built in initFilter. The task type filter is added to
     * filterData later, when its request returns.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    private FilterData filterData = new FilterData();
    /**
     * Task type code sent as typeCode. It is null until a type is chosen, and null again when the
     * chosen entry has no code.
     */
    private String typeCode;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if(mView==null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "create MainAddressBookFragment");
            loadView();
            initFilter();
            loadEvent();
        }

        // On a later onCreateView the cached view may still be attached to its old container. It
        // is detached first because a view that has a parent cannot be added to another one.
        ViewGroup vg = (ViewGroup)mView.getParent();
        if(vg!=null){
            vg.removeView(mView);
        }

        return mView;
    }

    private void loadEvent() {
        alv_task.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                // Load more. The next page starts at the current row count.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are gated by isClicked. It is cleared after a detail screen is launched, so
                // further taps return early while it stays false.
                if(!isClicked){
                    return;
                }
                // Position 0 is not a task row, so task rows are offset by one. For example,
                // position 3 maps to lstTask.get(2).
                if (position != 0) {
                    //跳转到任务详情时
                    TaskGetlist.Task tmpTask = lstTask.get(position - 1);
                    Intent i = new Intent(getActivity(), TaskDetailCompleteActivity.class);
                    i.putExtra("TASK_ID", tmpTask.id);
                    startActivityForResult(i, REQUEST_NOTADD);
                    isClicked = false;
                }
            }
        });

        //搜索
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

        //筛选
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is set again on every open. Submitting reloads the first
                // page with the values that the filter callbacks have just stored, then closes the
                // popup.
                popupFilterWindow.showAsDropDown(v,0,0);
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
        ArrayList<FilterData.Filter.ListData> lstStatus = new ArrayList<FilterData.Filter.ListData>();
        // Codes 0, 1 and 2 become finishFlag on submit. The first entry is selected by default,
        // which matches finishFlag's initial value of 0.
        lstStatus.add(new FilterData.Filter.ListData("全部",0,true));
        lstStatus.add(new FilterData.Filter.ListData("完成",1));
        lstStatus.add(new FilterData.Filter.ListData("未完成",2));
        FilterData.Filter filterStatus = new FilterData.Filter("状态",FilterData.TYPE_LIST,lstStatus, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                finishFlag = listData.code;
            }
        });
        filterData.lstFilter.add(filterStatus);

        // This call is asynchronous. Its callback inserts the task type filter into filterData and
        // refreshes popFilterView, which is created right after this call.
        initTaskType();

        popFilterView = new PopFilterView(getActivity(),filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initTaskType() {
        //任务类别
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        // The user id comes from the cached account, and the type asks for the task base data
        // list.
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = SelectBasedataTypeActivity.TYPE_TASK;
        String data = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/get",data, new IGetJason() {
            @Override
            public void onSuccess(String result){
                int rc=-1;
                Gson gson=new Gson();
                BasedataGet basedataGet = gson.fromJson(result,BasedataGet.class);
                rc = basedataGet.rc;
                if(rc==0){

                    //过滤-任务类别
                    ArrayList<FilterData.Filter.ListData> lstRegionLevel = new ArrayList<FilterData.Filter.ListData>();
                    // The leading all entry carries a null code, so choosing it clears typeCode.
                    lstRegionLevel.add(new FilterData.Filter.ListData("全部",null,true));
                    for(BasedataGet.Data d:basedataGet.datas){
                        lstRegionLevel.add(new FilterData.Filter.ListData(d.name,d.code));
                    }
                    FilterData.Filter filterRegionLevel = new FilterData.Filter("任务类别",FilterData.TYPE_LIST,lstRegionLevel, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            if (listData != null) {
                                typeCode = listData.stCode;
                            } else {
                                typeCode = null;
                            }
                        }
                    });
                    // Inserted at index 1 so that it sits after the status filter that initFilter
                    // added at index 0.
                    filterData.lstFilter.add(1, filterRegionLevel);
                    popFilterView.refreshFilterData(filterData);
                }else{
                    // Shows a toast with the message that DDZResponseUtils gives for the failed
                    // response.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void loadView() {
        lstTask = new ArrayList<TaskGetlist.Task>();
        taskCommonATAAdapter = new CommonATAAdapter<TaskGetlist.Task>(getActivity(),lstTask,R.layout.item_finish_task) {
            @Override
            public void convert(ViewATAHolder holder, TaskGetlist.Task task, int index) {
                // Times are read as epoch milliseconds through new Date(long) and formatted down
                // to the minute.
                holder.setText(R.id.tv_task_content, "任务内容：  " + task.content);
                holder.setText(R.id.tv_start_time, "任务创建时间:" + ATADateUtils.getStrTime(new Date(task.addTime), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_time, "要求完成时间:" + ATADateUtils.getStrTime(new Date(task.reqTime), "yyyy-MM-dd HH:mm"));
                TextView tvStatus = holder.getView(R.id.tv_status);
                // Status 0 is shown as pending in one color. Any other value is shown as done in
                // another color.
                if(task.status == 0){
                    tvStatus.setText("待办");
                    tvStatus.setTextColor(getResources().getColor(R.color.type_dwg));
                }else{
                    tvStatus.setText("完成");
                    tvStatus.setTextColor(getResources().getColor(R.color.btn_normal));
                }
                holder.setText(R.id.tv_type, task.typeName);
                holder.setText(R.id.tv_creater_name,task.createUserName);
            }
        };
        alv_task.setAdapter(taskCommonATAAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadInfo() {
        getTaskGetlist(0);
    }

    // what: 0 = refresh, 1 = load more
    private void getTaskGetlist(final int what) {
        int start =0;
        if(1==what){
            // For example, with 20 rows shown, a load more asks for start 20 and count 10. A
            // refresh always asks from 0.
            start = lstTask.size();
        }
        TaskGetlistSend taskGetlistSend = new TaskGetlistSend();
        taskGetlistSend.userId = ddzCache.getAccountEncryId();
        taskGetlistSend.type = 2;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        taskGetlistSend.key = key;
        taskGetlistSend.start = start;
        taskGetlistSend.count = 10;
        // Sends the filter state at the time of the call: finishFlag from the status filter and
        // typeCode from the type filter.
        taskGetlistSend.finishFlag = finishFlag;
        taskGetlistSend.typeCode = typeCode;
        String data = taskGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/getlist",data, new IGetJason() {
            @Override
            public void onSuccess(String result){
                int rc=-1;
                Gson gson=new Gson();
                TaskGetlist taskGetlist = gson.fromJson(result,TaskGetlist.class);
                rc = taskGetlist.rc;
                // If rc is non-zero, only onRefreshComplete or onLoadComplete is called, and the
                // list keeps its old rows.
                if(rc==0){
                    ArrayList<TaskGetlist.Task> tmpTaskGetlist = taskGetlist.tasks;
                    switch (what){
                        case 0:
                            // A refresh records the key it used and replaces all rows. A load more
                            // only appends.
                            alv_task.onRefreshComplete();
                            listKey = key;
                            lstTask.clear();
                            lstTask.addAll(tmpTaskGetlist);
                            break;
                        case 1:
                            alv_task.onLoadComplete();
                            lstTask.addAll(tmpTaskGetlist);
                            break;
                    }
                    // The list view is given the size of this page, not the total row count.
                    alv_task.setResultSize(tmpTaskGetlist.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                }else if(what==0){
                    alv_task.onRefreshComplete();
                }else if(what==1){
                    alv_task.onLoadComplete();
                }
            }
        });
    }
}
