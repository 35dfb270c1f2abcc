/*
 * Lists the tasks of one customer ten at a time, filters them by search text and opens a task's
 * completion screen on tap. The customer id comes from the arguments in onCreate. The first
 * onCreateView injects the views, builds the adapter over lstTask, wires the listeners and loads
 * the first page; later calls only reuse the cached view. The initial load, pull to refresh and
 * search submit all call getTaskGetlist(0), which replaces the rows, while load more calls
 * getTaskGetlist(1), which appends. listKey keeps appended pages on the search text of the rows
 * already shown.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.TaskGetlist;
import com.landavel.bts.business.jasondata.TaskGetlist.Task;
import com.landavel.bts.business.jasondata.TaskGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.TaskDetailCompleteActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_cust_task)
public class CustomerDetailTaskFragment extends DDZFragment {

    @ViewInject(R.id.alv_task)
    AutoListView alv_task;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    /**
     * Customer whose tasks are listed, from the "CUSTOM_ID" argument.
     */
    Long customId;

    /**
     * Created in loadView and shared by the adapter and the request callback, which refill it in
     * place.
     */
    ArrayList<Task> lstTask;
    /** Search text that the rows currently in lstTask were loaded with. */
    private String listKey;
    CommonATAAdapter<Task> taskCommonATAAdapter;
    /**
     * Request code passed when the task completion screen is started from a row tap.
     */
    private int REQUEST_NOTADD = 6;
    String searchContent = "";
    private View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first load happen only for the first view; after that the cached view is
        // only detached from its old parent and returned.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
            loadInfo();
        }

        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; a missing "CUSTOM_ID" yields 0.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void loadView() {
        lstTask = new ArrayList<Task>();
        taskCommonATAAdapter = new CommonATAAdapter<Task>(getActivity(), lstTask, R.layout.item_cust_detail_task) {

            @Override
            public void convert(ViewATAHolder holder, Task task, int position) {
                holder.setText(R.id.tv_task_content, "任务内容：  " + task.content);
                holder.setText(R.id.tv_start_time, "任务创建时间:" + ATADateUtils.getStrTime(new Date(task.addTime)
                        , "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_time, "要求完成时间:" + ATADateUtils.getStrTime(new Date(task.reqTime), "yyyy-MM-dd HH:mm"));

                TextView tv = (TextView) holder.getView(R.id.tv_status);
                // Status -1, 0 and 1 each set their own text and color. Any other value sets
                // neither, so tv_status keeps what it last showed.
                if (task.status == -1) {
                    tv.setText("待查看");
                    tv.setTextColor(getResources().getColor(R.color.type_zy));
                } else if (task.status == 0) {
                    tv.setText("待执行");
                    tv.setTextColor(getResources().getColor(R.color.type_dwg));
                } else if (task.status == 1) {
                    tv.setText("完成");
                    tv.setTextColor(getResources().getColor(R.color.btn_normal));
                }
                holder.setText(R.id.tv_creater_name, task.createUserName);
                holder.setText(R.id.tv_type, task.typeName);

            }
        };
        alv_task.setAdapter(taskCommonATAAdapter);
    }

    private void loadEvent() {
        alv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and position n shows lstTask index n minus 1. The tap
                // acts only while isClicked is true, and clears it after starting the screen.
                if (position != 0) {
                    if (isClicked) {
                        if (position != 0) {
                            Task task = lstTask.get(position - 1);
                            Intent intent = new Intent(getActivity(), TaskDetailCompleteActivity.class);
                            intent.putExtra("TASK_ID", task.id);
                            startActivityForResult(intent, REQUEST_NOTADD);
                            isClicked = false;
                        }
                    }
                }
            }
        });
        alv_task.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Appends the next page after the rows already loaded.
                getTaskGetlist(1);
            }
        });
        alv_task.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTaskGetlist(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // searchContent is stored, but the reload reads the search view's text itself.
                searchContent = sav_search.getSearchviewText();
                getTaskGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void loadInfo() {
        getTaskGetlist(0);
    }

    // what: 0 refreshes the list, 1 appends the next page
    private void getTaskGetlist(final int what) {
        // Offset into the server's results: 0 for a refresh, or the current row count when paging.
        // For example, with 20 rows shown a load sends start 20 and count 10.
        int start = 0;
        if (what == 1) {
            start = lstTask.size();
        }

        TaskGetlistSend send = new TaskGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = 0;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.start = start;
        send.count = 10;
        // The customer id is sent as an int through intValue.
        send.custId = customId.intValue();
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/getlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                TaskGetlist taskGetlist = new Gson().fromJson(json, TaskGetlist.class);
                // A non-zero rc is ignored with no message, and only the refresh or load indicator
                // is ended.
                if (taskGetlist.rc == 0) {
                    // A refresh replaces the rows and records the key they were loaded with;
                    // paging adds the new rows after the existing ones. Either way setResultSize
                    // gets only this page's size, such as 4 for a last page of four rows, not the
                    // total.
                    ArrayList<Task> tasks = taskGetlist.tasks;
                    switch (what) {
                        case 0:
                            alv_task.onRefreshComplete();
                            listKey = key;
                            lstTask.clear();
                            lstTask.addAll(tasks);
                            break;
                        case 1:
                            alv_task.onLoadComplete();
                            lstTask.addAll(tasks);
                            break;
                    }
                    alv_task.setResultSize(tasks.size());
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
