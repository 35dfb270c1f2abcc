/*
 * Lists start applications for review, with a search box, a date-range filter and paged loading.
 * Every reload calls getList(0): on resume, on pull-to-refresh, on search submit and on filter
 * submit. getList(0) fetches ten rows from the start and replaces lstData. Load-more calls
 * getList(1), which asks from the current row count and appends. A reload's search text is kept in
 * listKey for later pages, and the filter dates stay in startTime and endTime until the next
 * submit.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.landavel.bts.business.jasondata.GetStartaApplyListSend;
import com.landavel.bts.business.jasondata.StartaApplyList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.DecodeCustomerDetailActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开工管理 审核
 */
@ContentView(R.layout.fragment_not_audit_start)
public class AuditStartFragment extends DDZFragment {
    /**
     * 数据列表
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;


    /**
     * Binds lstData to the list. The same list object is changed in place and then notified, never
     * replaced.
     */
    CommonATAAdapter<StartaApplyList.Apply> adapter;
    ArrayList<StartaApplyList.Apply> lstData = new ArrayList<>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    /**
     * Built once in initFilter. The drop-down shows popFilterView's content.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * The range sent with every request. Both values stay 0 until a date range is submitted
     * through the filter.
     */
    private long startTime, endTime;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // loadView and loadEvent run only when the view is first inflated, so a reused view does
        // not get its adapter and listeners set up twice.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from the first row, so returning from a detail screen fetches the
        // list again.
        getList(0);
    }

    /**
     * 设置view
     */
    private void loadView() {


        adapter = new CommonATAAdapter<StartaApplyList.Apply>(getActivity(), lstData, R.layout.item_plan_start_apply_list) {
            @Override
            public void convert(ViewATAHolder holder, final StartaApplyList.Apply item, int position) {
                holder.setText(R.id.tv_customer, item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_stepName, item.stepName);
                holder.setText(R.id.tv_userName, item.userName);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_remark, item.remark);
                // custType 0 opens the slide detail screen with CUSTOM_ID. Any other type opens
                // the other detail screen, with the same custId under DEPART_ID.
                holder.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.custType == 0) {
                            Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                            intent.putExtra("CUSTOM_ID", item.custId);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), DecodeCustomerDetailActivity.class);
                            intent.putExtra("DEPART_ID", item.custId);
                            startActivity(intent);
                        }
                    }
                });

                // Every row hides the operation area and shows the status area.
                holder.setViewVisible(R.id.ll_ope, View.GONE);
                holder.setViewVisible(R.id.ll_status, View.VISIBLE);
                TextView textView = (TextView) holder.getView(R.id.tv_status);
                // Status 1 shows 已审核 in red with no opinion. Status -1 shows 驳回 together with the
                // reviewer's opinion. Any other value shows an empty label with no opinion.
                switch (item.status) {
                    case 1:
                        textView.setText("已审核");
                        textView.setTextColor(getResources().getColor(R.color.base_red));
                        holder.setViewVisible(R.id.ll_opinion, View.GONE);
                        break;
                    case -1:
                        textView.setText("驳回");
                        textView.setTextColor(getResources().getColor(R.color.color_ff032d));
                        holder.setViewVisible(R.id.ll_opinion, View.VISIBLE);
                        holder.setText(R.id.tv_opinion,item.opinion);
                        break;
                    default:
                        textView.setText("");
                        holder.setViewVisible(R.id.ll_opinion, View.GONE);
                        break;
                }
            }
        };
        alv_data.setAdapter(adapter);

        // The filter popup is built once here, together with the adapter, when the view is first
        // created.
        initFilter();
    }

    /**
     * 设置监听
     */
    private void loadEvent() {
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
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting a search reloads from the first row with the typed text. Typing alone
                // returns false and triggers nothing.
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
     * 筛选view
     */
    private void initFilter() {

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is attached each time the filter opens. Submitting reloads
                // from the first row with the dates the time callback stored, then closes the
                // popup.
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

        // Choosing a range only stores it. The request uses the range once a reload runs.
        FilterData.Filter filter = new FilterData.Filter("开工时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime) {
                startTime = beginTime;
                AuditStartFragment.this.endTime = endTime;
            }
        });

        filterData.lstFilter.add(filter);
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * 数据列表
     *
     * @param type 0 刷新列表，1 加载更多
     */
    private void getList(final int type) {
        // Paging starts at the number of rows held. For example, with 20 rows loaded, the next
        // page asks for start 20 with count 10.
        int start = 0;
        if (type == 1) {
            start = lstData.size();
        }

        GetStartaApplyListSend getStartaApplyListSend = new GetStartaApplyListSend();
        getStartaApplyListSend.userId = ddzCache.getAccountEncryId();
        getStartaApplyListSend.start = start;
        getStartaApplyListSend.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (type == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        getStartaApplyListSend.key = key;
        getStartaApplyListSend.beginTime = startTime;
        getStartaApplyListSend.endTime = endTime;
        // The request type is fixed at 2 for this screen.
        getStartaApplyListSend.type = 2;
        String all = getStartaApplyListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/startapply/list", all, new IGetJason() {
            @Override
            public void onSuccess(String responseResult) {

                StartaApplyList startaApplyList = new Gson().fromJson(responseResult, StartaApplyList.class);
                if (startaApplyList.rc == 0) {
                    // A refresh replaces the list and a load-more appends. The matching complete
                    // call stops the list's spinner. If rc is not 0 the spinner is stopped too.
                    switch (type) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // Only a successful reload updates listKey, so later pages keep the
                            // search that the shown rows came from.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(startaApplyList.applys);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(startaApplyList.applys);
                            break;
                    }

                    // The size passed to the list is that of the returned page, not of the whole
                    // list.
                    alv_data.setResultSize(startaApplyList.applys.size());
                    adapter.notifyDataSetChanged();

                } else {
                    if (type == 0) {
                        alv_data.onRefreshComplete();
                    } else if (type == 1) {
                        alv_data.onLoadComplete();
                    }
                    // The error code becomes the text of a short toast, and the rows already shown
                    // stay as they were.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(startaApplyList), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
