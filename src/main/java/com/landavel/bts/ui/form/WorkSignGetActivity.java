/*
 * Shows a paged, searchable list of work sign-in records and reloads its first page each time the
 * screen resumes. Pull-to-refresh, search submit and the filter popup's submit all call
 * getWorkSignData(0), which replaces the list, while scrolling to the end calls
 * getWorkSignData(1), which appends the next page. One WorkSignGetSend object is shared by every
 * request. The filter callbacks write the time range and the two toggle flags into it, or into
 * fields that are copied into it. Each request then fills in the paging and search values before
 * the object is serialized and posted to /worksign/get. The adapter draws each record in a
 * one-session or two-session layout depending on its flag.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.WorkSignGet;
import com.landavel.bts.business.jasondata.WorkSignGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The adapter wraps list itself, so rows change only by changing list, and the change shows after
 * notifyDataSetChanged.
 */
public class WorkSignGetActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    CommonATAAdapter<WorkSignGet.SignInfo> taskCommonATAAdapter;
    /**
     * Created once in initView and never replaced. A refresh clears and refills it, paging appends
     * to it, and its size is the offset for the next page.
     */
    ArrayList<WorkSignGet.SignInfo> list;
    /** Search text that the rows currently in list were loaded with. */
    private String listKey;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * One request object is reused for every call. The isMy and hideNoSign filter callbacks write
     * straight into it, so those choices carry over to later requests until they are changed in
     * the filter.
     */
    private WorkSignGetSend workSignGetSend = new WorkSignGetSend();
    /**
     * Category code from the date filter, sent as timeType. It stays 0 until the filter reports a
     * choice.
     */
    private int timeType;
    /**
     * Custom range bounds, sent as beginTime and endTime. Both go back to 0 whenever a category
     * other than the custom one is chosen.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksign_get);
        // Injection must run before initView, because initView and initEvent use the annotated
        // view fields, which are null until then.
        x.view().inject(this);
        initView();
        // initView runs first because it creates the list, the adapter and the filter popup that
        // the listeners registered here use.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the first page on first show and fetches it
        // again, replacing the list, whenever the user comes back to this screen.
        getWorkSignData(0);
    }

    private void initEvent() {
        /* 列表刷新实现方法*/
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWorkSignData(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getWorkSignData(1);
            }
        });

        /* 搜索的回调*/
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String str) {
                getWorkSignData(0);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is set again on every open. It reloads from offset 0 with
                // the values the filter callbacks stored, then closes the popup.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getWorkSignData(0);
                        popupFilterWindow.dismiss();
                    }
                });

            }
        });
    }


    // what: 0 = 刷新, 1 = 加载更多
    private void getWorkSignData(final int what) {

        //请求开始位置
        int start = 0;
        //如果是加载更多
        if (what == 1) {
            // The offset equals the rows already shown: with 20 rows loaded, the next request asks
            // for start 20 and count 10.
            start = list.size();
        }
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        workSignGetSend.userId = ddzCache.getAccountEncryId();
        workSignGetSend.start = start;
        workSignGetSend.count = 10;
        workSignGetSend.timeType = timeType;
        workSignGetSend.key = key;
        workSignGetSend.beginTime = startTime;
        workSignGetSend.endTime = endTime;

        // Serialization comes after every field is set, so the JSON carries this call's paging and
        // key along with the current filter state.
        String jsonString = workSignGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/worksign/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                // rc 0 is the success code; any other value goes to the error branch.
                WorkSignGet cusTomeGet = new Gson().fromJson(data, WorkSignGet.class);
                //如果请求成功
                if (cusTomeGet.rc == 0) {
                    ArrayList<WorkSignGet.SignInfo> signList = cusTomeGet.signInfos;

                    switch (what) {
                        case 0://刷新
                            alv_data.onRefreshComplete();
                            // The key is remembered only when a refresh succeeds, so later pages
                            // follow the search that produced the visible rows.
                            listKey = key;
                            list.clear();
                            list.addAll(signList);
                            break;
                        case 1://加载更多
                            alv_data.onLoadComplete();
                            list.addAll(signList);
                            break;
                    }
                    // The size of the page just fetched tells the list whether more pages may
                    // exist.
                    alv_data.setResultSize(signList.size());
                    taskCommonATAAdapter.notifyDataSetChanged();

                } else {
                    // A non-zero rc leaves the list untouched and shows the server message. The
                    // refresh or load indicator is completed on this path too.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(WorkSignGetActivity.this, DDZResponseUtils.GetReCode(cusTomeGet), Toast.LENGTH_SHORT).show();
                    Log.e("DDZTAG", "onSuccess:错误" + DDZResponseUtils.GetReCode(cusTomeGet));
                }
            }
        });

    }

    private void initView() {
        setTitleBarText("签到查询");

        list = new ArrayList<>();
        // Each row shows the date and the person, then the sign times. When flag is false only one
        // sign-in and one sign-out pair is shown. When flag is true the afternoon rows are shown
        // too, and the slots become morning in, morning out, afternoon in and afternoon out.
        taskCommonATAAdapter = new CommonATAAdapter<WorkSignGet.SignInfo>(this, list, R.layout.view_worksign_item) {
            @Override
            public void convert(ViewATAHolder holder, WorkSignGet.SignInfo customerInfo, int postion) {
                holder.setText(R.id.tv_date, "日期："+customerInfo.signDate);
                holder.setText(R.id.tv_worksign,"签到人："+customerInfo.empName);

                LinearLayout ll_work_come = (LinearLayout) holder.getView(R.id.ll_work_come);
                LinearLayout ll_work_go = (LinearLayout) holder.getView(R.id.ll_work_go);
                // Visibility is set in both branches, so a reused row does not keep the afternoon
                // rows of the record it showed before.
                if(!customerInfo.flag) {
                    holder.getView(R.id.ll_time_come_pm).setVisibility(View.GONE);
                    holder.getView(R.id.ll_work_come_pm).setVisibility(View.GONE);

                    holder.getView(R.id.ll_time_go_pm).setVisibility(View.GONE);
                    holder.getView(R.id.ll_work_go_pm).setVisibility(View.GONE);

                }else{
                    holder.getView(R.id.ll_time_come_pm).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_work_come_pm).setVisibility(View.VISIBLE);

                    holder.getView(R.id.ll_time_go_pm).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_work_go_pm).setVisibility(View.VISIBLE);

                    holder.setText(R.id.tv_time_sign_am,"上午签到时间：");
                }
                if(!customerInfo.flag){
                    // The server sends the literal text 未签到 (not signed in) in place of a time.
                    // The address row is then hidden and the placeholder is shown in a highlight
                    // color through Html.fromHtml.
                    if("未签到".equals(customerInfo.signInTime)){
                        ll_work_come.setVisibility(View.GONE);
                        holder.setText(R.id.tv_work_come,Html.fromHtml("<font color=\"#ff6900\">未签到</font>"));
                    }else{
                        ll_work_come.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_work_come,customerInfo.signInTime);
                        holder.setText(R.id.tv_addr_come,customerInfo.signInAddr);
                    }
                    if("未签退".equals(customerInfo.signOutTime)){
                        ll_work_go.setVisibility(View.GONE);
                        holder.setText(R.id.tv_work_go,Html.fromHtml("<font color=\"#ff6900\">未签退</font>"));
                    }else{
                        ll_work_go.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_work_go,customerInfo.signOutTime);
                        holder.setText(R.id.tv_addr_go,customerInfo.signOutAddr);
                    }
                }else{
                    if("未签到".equals(customerInfo.signInTime)){
                        ll_work_come.setVisibility(View.GONE);
                        holder.setText(R.id.tv_work_come,Html.fromHtml("<font color=\"#ff6900\">未签到</font>"));
                    }else{
                        ll_work_come.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_work_come,customerInfo.signInTime);
                        holder.setText(R.id.tv_addr_come,customerInfo.signInAddr);
                    }


                    // In two-session mode the first sign-out slot shows signMiddleOutTime with the
                    // morning sign-out label. The final signOutTime moves to the afternoon row
                    // below.
                    holder.setText(R.id.tv_time_sign_go_am,"上午签退时间：");
                    if("未签退".equals(customerInfo.signMiddleOutTime)){
                        ll_work_go.setVisibility(View.GONE);
                        holder.setText(R.id.tv_work_go,Html.fromHtml("<font color=\"#ff6900\">未签退</font>"));
                    }else{
                        ll_work_go.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_work_go,customerInfo.signMiddleOutTime);
                        holder.setText(R.id.tv_addr_go,customerInfo.signMiddleOutAddr);
                    }

                    // The afternoon sign-in uses signMiddleInTime and hides only its own row when
                    // unsigned, so each of the four slots is handled on its own.
                    if("未签到".equals(customerInfo.signMiddleInTime)){
                        holder.getView(R.id.ll_work_come_pm).setVisibility(View.GONE);
                        holder.setText(R.id.tv_work_come_pm,Html.fromHtml("<font color=\"#ff6900\">未签到</font>"));
                    }else{
                        holder.getView(R.id.ll_work_come_pm).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_work_come_pm,customerInfo.signMiddleInTime);
                        holder.setText(R.id.tv_addr_come_pm,customerInfo.signMiddleInAddr);
                    }

                    if("未签退".equals(customerInfo.signOutTime)){
                        holder.getView(R.id.ll_work_go_pm).setVisibility(View.GONE);
                        holder.setText(R.id.tv_work_go_pm,Html.fromHtml("<font color=\"#ff6900\">未签退</font>"));
                    }else{
                        holder.getView(R.id.ll_work_go_pm).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_work_go_pm,customerInfo.signOutTime);
                        holder.setText(R.id.tv_addr_go_pm,customerInfo.signOutAddr);
                    }


                }

            }
        };

        alv_data.setAdapter(taskCommonATAAdapter);

        // The filter popup is built after the adapter. The screen button set up in initEvent
        // relies on popupFilterWindow and popFilterView already existing.
        initFilter();
    }
    private void initFilter() {
        FilterData filterData = new FilterData();

        // Date-category filter that starts on the 今天 (today) option. On submit it stores the
        // category code, and it keeps explicit bounds only for the 自定义 (custom) option.
        FilterData.Filter timeFilter = new FilterData.Filter("类别", FilterData.TYPE_DATE_CHOCE, FilterData.getDateChoceFilter2( "今天"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData, long beginTime, long endTime) {
                timeType = listData.code;
                if (listData.name.equals("自定义")) {
                    startTime = beginTime;
                    WorkSignGetActivity.this.endTime = endTime;
                } else {
                    startTime = 0;
                    WorkSignGetActivity.this.endTime = 0;
                }
            }
        });
        filterData.lstFilter.add(timeFilter);

        // These two toggles only write into workSignGetSend and send no request themselves; the
        // popup's submit sends it.
        FilterData.Filter isMy = new FilterData.Filter("只看我的" , FilterData.TYPE_RADIO , false , new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean selected) {
                workSignGetSend.isMy = selected;
            }
        });
        filterData.lstFilter.add(isMy);
        FilterData.Filter hidden = new FilterData.Filter("隐藏未签到人员" , FilterData.TYPE_RADIO , false , new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean selected) {
                workSignGetSend.hideNoSign = selected;
            }
        });
        filterData.lstFilter.add(hidden);
        popFilterView = new PopFilterView(this, filterData);
        // The popup window comes from the filter view and is kept so the screen button can show it
        // later.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

}
