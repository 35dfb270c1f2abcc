package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ActivityFormGetCount;
import com.landavel.bts.business.jasondata.ActivityFormHandleGetlist;
import com.landavel.bts.business.jasondata.ActivityFormHandleListGetSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityFormHandleListActivity extends DDZTitleActivity {
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;//搜索框
    @ViewInject(R.id.tv_toAccept)
    TextView tv_toAccept;
    @ViewInject(R.id.tv_toHandle)
    TextView tv_toHandle;
    @ViewInject(R.id.tv_finished)
    TextView tv_finished;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    public final int REQUEST_CODE_SCAN = 8;
    private long preStartTime, preEndTime, dispatchStartTime, dispatchEndTime,
            finishStartTime, finishEndTime;
    public String key;
    ArrayList<ActivityFormHandleGetlist.ActivityForm> list;
    private FilterData filterData = new FilterData();
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    CommonATAAdapter<ActivityFormHandleGetlist.ActivityForm> taskCommonATAAdapter;
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    public int status = 0; //工单状态(待接单-0，待处理-1，已完成-2)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_handle_list);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        tv_toAccept.setSelected(true);
        tv_toAccept.setTextColor(getResources().getColor(R.color.base_white));
        tv_toHandle.setSelected(false);
        tv_toHandle.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        tv_finished.setSelected(false);
        tv_finished.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        loadView();
        loadEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivityFormHandleList(0);
        getActivityFormDispatchCount();
    }

    private void initFilter() {
        List<FilterData.Filter> lstFilter = new ArrayList<FilterData.Filter>();

        //预约时间 DATE
        FilterData.Filter preFilter = new FilterData.Filter("预约时间", FilterData.TYPE_DATE,
                new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                preStartTime = startTime;
                preEndTime = endTime;
            }
        });
        filterData.lstFilter.add(preFilter);

        //派单时间 DATE
        FilterData.Filter dispatchFilter = new FilterData.Filter("派单时间", FilterData.TYPE_DATE,
                new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                dispatchStartTime = startTime;
                dispatchEndTime = endTime;
            }
        });
        filterData.lstFilter.add(dispatchFilter);

        //完成时间 DATE
        FilterData.Filter finishFilter = new FilterData.Filter("完成时间", FilterData.TYPE_DATE,
                new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                finishStartTime = startTime;
                finishEndTime = endTime;
            }
        });
        filterData.lstFilter.add(finishFilter);
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    //获取工单处理的角标
    final void getActivityFormDispatchCount(){
        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
        onlyUserIdCodeOrIdSend.userId = getDdzCache().getAccountEncryId();
        onlyUserIdCodeOrIdSend.type = 2;
        String json = onlyUserIdCodeOrIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(),
                "/ActivityForm/GetCount", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ActivityFormGetCount response = gson.fromJson(result, ActivityFormGetCount.class);
                if (response.rc == 0) {
                    tv_toAccept.setText(response.acceptCount == 0 ? "待接单" : "待接单(" + response.acceptCount + ")");
                    tv_toHandle.setText(response.dealCount == 0 ? "待处理" : "待处理(" + response.dealCount + ")");
                }
            }
        });
    }

    //获取工单处理列表
    final void getActivityFormHandleList(int goWhere) {
        final int what = goWhere;
        int Start = 0;
        if (what == 1)
            Start = list.size();

        ActivityFormHandleListGetSend activityFormHandleListGetSend = new ActivityFormHandleListGetSend();
        activityFormHandleListGetSend.userId = getDdzCache().getAccountEncryId();
        activityFormHandleListGetSend.key = key;
        activityFormHandleListGetSend.start = Start;
        activityFormHandleListGetSend.count = 10;
        activityFormHandleListGetSend.preStartTime = preStartTime;
        activityFormHandleListGetSend.preEndTime = preEndTime;
        activityFormHandleListGetSend.dispatchStartTime = dispatchStartTime;
        activityFormHandleListGetSend.dispatchEndTime = dispatchEndTime;
        activityFormHandleListGetSend.finishStartTime = finishStartTime;
        activityFormHandleListGetSend.finishEndTime = finishEndTime;
        activityFormHandleListGetSend.status = status;
        String json = activityFormHandleListGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ActivityFormHandleListActivity.this, getDdzCache()
                .getEnterpriseUrl(), "/ActivityForm/GetMyList", json, new
                IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ActivityFormHandleGetlist activityFormHandleGetlist = gson
                        .fromJson(result, ActivityFormHandleGetlist.class);
                if (activityFormHandleGetlist.rc == 0) {
                    ArrayList<ActivityFormHandleGetlist.ActivityForm> activityFormlist =
                            activityFormHandleGetlist.activityForms;
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(activityFormlist);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(activityFormlist);
                            break;
                    }
                    alv_data.setResultSize(activityFormlist.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_data.onRefreshComplete();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });
    }

    //加载事件
    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getActivityFormHandleList(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getActivityFormHandleList(0);
                getActivityFormDispatchCount();
            }
        });

        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                key = charSequence.toString();
                getActivityFormHandleList(0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isClicked && i != 0) {
                    ActivityFormHandleGetlist.ActivityForm activityForm = list.get(i - 1);
                    Intent intent = new Intent(ActivityFormHandleListActivity.this, ActivityFormDetailActivity.class);
                    intent.putExtra("AFTER_CUSTOMER_REPAIRID", activityForm.id);
                    intent.putExtra("ID", activityForm.id);
                    intent.putExtra("userHandlerId", activityForm.userHandlerId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 1 || position > list.size()) {
                    return;
                }
                Intent intent = new Intent(ActivityFormHandleListActivity.this, ActivityFormDetailActivity.class);
                intent.putExtra("ID", list.get(position - 1).id);
                intent.putExtra("userHandlerId", list.get(position - 1).userHandlerId);
                startActivity(intent);
            }
        });
    }

    //加载View
    private void loadView() {
        setTitleBarText("工单处理列表");
        initFilter();
        list = new ArrayList<ActivityFormHandleGetlist.ActivityForm>();
        taskCommonATAAdapter = new ActivityFormHandleListAdapter(ActivityFormHandleListActivity.this,
                ActivityFormHandleListActivity.this, list, R.layout.item_activity_form_handle);
        alv_data.setAdapter(taskCommonATAAdapter);
    }

    @Event(value = {R.id.tv_toAccept, R.id.tv_toHandle, R.id.tv_finished, 2131297141, 2131297054, R.id.tv_screen})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toAccept:
                tv_toAccept.setSelected(true);
                tv_toAccept.setTextColor(getResources().getColor(R.color.base_white));
                tv_toHandle.setSelected(false);
                tv_toHandle.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_finished.setSelected(false);
                tv_finished.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                status = 0;
                getActivityFormHandleList(0);
                break;
            case R.id.tv_toHandle:
                tv_toHandle.setSelected(true);
                tv_toHandle.setTextColor(getResources().getColor(R.color.base_white));
                tv_toAccept.setSelected(false);
                tv_toAccept.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_finished.setSelected(false);
                tv_finished.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                status = 1;
                getActivityFormHandleList(0);
                break;
            case R.id.tv_finished:
                tv_finished.setSelected(true);
                tv_finished.setTextColor(getResources().getColor(R.color.base_white));
                tv_toHandle.setSelected(false);
                tv_toHandle.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_toAccept.setSelected(false);
                tv_toAccept.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                status = 2;
                getActivityFormHandleList(0);
                break;
            case R.id.tv_screen:
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getActivityFormHandleList(0);
                        popupFilterWindow.dismiss();
                    }
                });
                break;
        }
    }
}
