/*
 * Shows the current user's start applications in a paged, searchable list with a date-range filter
 * popup. onCreateView inflates and wires the view once, and onResume reloads the first page.
 * getList sends the offset, a page size of 10, the search key and the startTime/endTime chosen in
 * the filter. It then replaces lstData on a reload or appends to it on paging. Each row shows
 * customer, step, user, date and remark, plus a status label. Its detail button opens one of two
 * customer screens depending on custType. Submitting the filter popup triggers a reload with the
 * stored time range.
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

@ContentView(R.layout.fragment_not_audit_start)
public class MyCreatAuditStartFragment extends DDZFragment {

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Created in initFilter and opened from tv_screen. The popup window is obtained from this
     * view.
     */
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Stay 0 until the date filter reports a range. They are then sent as beginTime/endTime on
     * every request, including paging.
     */
    private long startTime;
    private long endTime;
    /**
     * Created at field initialisation so the adapter in loadView is built over this same list,
     * which is then only changed in place.
     */
    ArrayList<StartaApplyList.Apply> lstData = new ArrayList<>();
    CommonATAAdapter<StartaApplyList.Apply> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    /**
     * Root view cached so that injection, adapter setup, filter setup and listeners run once per
     * fragment instance.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // The cached view is detached from its previous parent, because a View with a parent
        // cannot be added again.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset 0 whenever the fragment resumes.
        getList(0);
    }

    private void loadView() {
        adapter = new CommonATAAdapter<StartaApplyList.Apply>(getActivity(), lstData,
                R.layout.item_plan_start_apply_list) {
            @Override
            public void convert(ViewATAHolder holder, final StartaApplyList.Apply item, int pos) {
                holder.setText(R.id.tv_customer,item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_stepName, item.stepName);
                holder.setText(R.id.tv_userName, item.userName);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_remark,item.remark);

                // The listener is set on each bind and captures the final item, so a recycled
                // row's button opens the customer of the row it now shows.
                holder.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // custType 0 opens CustomerDetailSlideActivity with CUSTOM_ID, and any
                        // other value opens DecodeCustomerDetailActivity with DEPART_ID. Both pass
                        // the same custId.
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

                holder.setViewVisible(R.id.ll_ope, View.GONE);
                holder.setViewVisible(R.id.ll_status, View.VISIBLE);

                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Each branch sets ll_opinion visibility, so a recycled row never keeps the
                // opinion of a rejected item it showed before. Only status -1 shows the opinion,
                // and unknown statuses leave the label empty.
                switch (item.status) {
                    case 0:
                        tv_status.setText("待审核");
                        tv_status.setTextColor(getResources().getColor(R.color.assist_blue));
                        holder.setViewVisible(R.id.ll_opinion, View.GONE);
                        break;
                    case 1:
                        tv_status.setText("已审核");
                        tv_status.setTextColor(getResources().getColor(R.color.base_red));
                        holder.setViewVisible(R.id.ll_opinion, View.GONE);
                        break;
                    case -1:
                        tv_status.setText("驳回");
                        tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                        holder.setViewVisible(R.id.ll_opinion, View.VISIBLE);
                        holder.setText(R.id.tv_opinion, item.opinion);
                        break;
                    default:
                        tv_status.setText("");
                        holder.setViewVisible(R.id.ll_opinion, View.GONE);
                        break;
                }
            }
        };
        alv_data.setAdapter(adapter);
        // Run after the adapter is set, and needs the injected tv_screen.
        initFilter();
    }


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
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup drops down below the tapped view. The submit callback is set again on
                // each open. On submit it reloads from offset 0 with the stored time range, then
                // dismisses the popup.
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
        // Holds a single date filter. Its callback only stores the bounds, and no request is sent
        // until the popup's submit fires.
        FilterData.Filter filter = new FilterData.Filter("开工时间"
                , FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long begin, long end) {
                startTime = begin;
                endTime = end;
            }
        });

        filterData.lstFilter.add(filter);
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * loadType 0 reloads from offset 0 and replaces lstData. loadType 1 appends from the current
     * size. For example, with 30 rows shown, start is 30 and count is 10.
     */
    private void getList(final int loadType) {
        int lstColNum = 0;
        if (loadType == 1)
            lstColNum = lstData.size();
        GetStartaApplyListSend send = new GetStartaApplyListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = lstColNum;
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (loadType == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.beginTime = startTime;
        send.endTime = endTime;
        send.type = 3;
        // Posted as JSON to /startapply/list on the enterprise URL. The reply is handled
        // asynchronously.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/startapply/list", send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String resultstring) {
                        StartaApplyList result = new Gson().fromJson(resultstring, StartaApplyList.class);
                        // rc 0 means success; other codes are shown as a toast, the list is left as
                        // it was and its indicators are ended.
                        if (result.rc == 0) {
                            switch (loadType) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    // Updated only after a successful reload, so paging keeps the
                                    // search text the shown rows came from.
                                    listKey = key;
                                    lstData.clear();
                                    lstData.addAll(result.applys);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    lstData.addAll(result.applys);
                                    break;
                            }
                            // Reports only this page's row count to the list, for example 10 for a
                            // full page.
                            alv_data.setResultSize(result.applys.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // The refresh or load indicator is ended even on failure, so the list
                            // does not stay in its loading state.
                            if (loadType == 0) {
                                alv_data.onRefreshComplete();
                            } else if (loadType == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
