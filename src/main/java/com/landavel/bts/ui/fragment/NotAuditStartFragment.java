/*
 * Shows a paged, searchable list of start applications waiting for audit and lets the user approve
 * or reject each one. Reloads, page loads, search submits, filter submits and finished audits all
 * go through getList. getList posts the search text, paging window and time range to the
 * enterprise server, merges the reply into lstData and refreshes the adapter. Row buttons open
 * either a customer detail screen or a remark dialog whose OK button calls doAudit, and a
 * successful audit reloads the list from offset 0. The view is inflated and wired once, then kept
 * in mView for later onCreateView calls.
 */
package com.landavel.bts.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GetStartaApplyListSend;
import com.landavel.bts.business.jasondata.StartApplyAuditSend;
import com.landavel.bts.business.jasondata.StartaApplyList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.DecodeCustomerDetailActivity;
import com.landavel.bts.ui.widget.DialogRejectView;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named in the annotation is inflated by the xUtils injector in onCreateView; ddzCache
 * and isClicked used below come from DDZFragment.
 */
@ContentView(R.layout.fragment_not_audit_start)
public class NotAuditStartFragment extends DDZFragment {

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing rows for the adapter, changed only in place with clear and addAll in the reply
     * handler, so its size also serves as the offset for the next page.
     */
    ArrayList<StartaApplyList.Apply> lstData = new ArrayList<>();
    CommonATAAdapter<StartaApplyList.Apply> adapter;

    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    /**
     * Built once in initFilter: popFilterView is the filter content whose submit reloads the list,
     * and popupFilterWindow is the window shown under tv_screen.
     */
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Time range from the date filter, sent as beginTime and endTime on every list request; both
     * stay 0 until the filter's time callback runs.
     */
    private long startTime;
    private long endTime;

    /**
     * Cached root view, so a later onCreateView returns the same views, adapter and listeners
     * instead of inflating again.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs only on the first call and must precede loadView and loadEvent, which use
        // the injected views.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // The cached view may still be attached to an earlier container, and Android throws when a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset 0 each time the fragment resumes, including after returning from a
        // detail screen opened from a row.
        getList(0);
    }

    private void loadView() {
        // Each row binds one Apply; item.time goes to new Date, so it is read as epoch
        // milliseconds and shown as a date only.
        adapter = new CommonATAAdapter<StartaApplyList.Apply>(getActivity(), lstData, R.layout.item_plan_start_apply_list) {
            @Override
            public void convert(ViewATAHolder holder, final StartaApplyList.Apply item, int position) {
                holder.setText(R.id.tv_customer, item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_stepName, item.stepName);
                holder.setText(R.id.tv_userName, item.userName);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_remark, item.remark);
                holder.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // custType 0 opens CustomerDetailSlideActivity with custId under
                        // CUSTOM_ID; any other value opens DecodeCustomerDetailActivity with the
                        // same custId under DEPART_ID.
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
                // Visibility is set on every bind so each row shows only the approve/reject area.
                holder.setViewVisible(R.id.ll_status, View.GONE);
                holder.setViewVisible(R.id.ll_opinion, View.GONE);
                holder.setViewVisible(R.id.ll_ope, View.VISIBLE);
                // Reject opens a title-less dialog built with setEditCanBeNull(false); OK
                // dismisses it and calls doAudit with pass false and the entered text as remark,
                // while cancel only dismisses.
                holder.getView(R.id.tv_not).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogRejectView rejectView = new DialogRejectView(getActivity());
                        rejectView.setEditViewHint("请输入驳回原因");
                        rejectView.setEditCanBeNull(false);
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.addContentView(rejectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        rejectView.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
                            @Override
                            public void onCancelClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onOKClick(String opinion) {
                                dialog.dismiss();
                                doAudit(item.stepId, false, opinion);
                            }
                        });
                        dialog.show();
                    }
                });
                holder.getView(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Approve is ignored while the inherited isClicked flag is false; unlike
                        // the row click in NotFinishFragment, this handler does not clear the flag
                        // itself.
                        if (!isClicked)
                            return;
                        final DialogRejectView rejectView = new DialogRejectView(getActivity());
                        rejectView.setEditViewHint("请输入备注");
                        // The approve dialog passes true where the reject dialog passes false; its
                        // OK calls doAudit with pass true.
                        rejectView.setEditCanBeNull(true);
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.addContentView(rejectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        rejectView.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
                            @Override
                            public void onCancelClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onOKClick(String opinion) {
                                dialog.dismiss();
                                doAudit(item.stepId, true, opinion);
                            }
                        });
                        dialog.show();
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);

        // initFilter builds the popup that tv_screen's click listener shows.
        initFilter();
    }

    private void loadEvent() {
        // Reaching the end of the list loads the next page (what 1); pull-to-refresh and a search
        // submit reload from offset 0 (what 0).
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
                // Typing alone does not reload; only a submitted query does.
                return false;
            }
        });
    }

    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is set again on each open, replacing the earlier one;
                // submitting reloads from offset 0 with whatever startTime and endTime the date
                // filter stored, then closes the popup.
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
        // The popup holds a single date-range filter whose callback only stores the range; nothing
        // is fetched until the popup's submit.
        FilterData filterData = new FilterData();
        FilterData.Filter timeFilter = new FilterData.Filter("开工时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long start_time, long end_time) {
                startTime = start_time;
                endTime = end_time;
            }
        });
        filterData.lstFilter.add(timeFilter);

        // popupFilterWindow is assigned after the click listener above is registered; clicks can
        // only arrive after this method has returned.
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * what 0 replaces the list from offset 0, and what 1 appends the next page starting at the
     * current row count. For example, with 20 rows loaded a load-more asks for start 20, count 10.
     * Any other value would request from 0 and match neither branch of the reply switch.
     */
    private void getList(final int what) {
        int start = 0;
        switch (what) {
            case 0:
                start = 0;
                break;
            case 1:
                start = lstData.size();
                break;
        }
        GetStartaApplyListSend send = new GetStartaApplyListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.beginTime = startTime;
        send.endTime = endTime;
        send.type = 1;
        String jsonStr = send.getJsonString();

        // The reply callback uses the captured what and key, so each reply is applied to the
        // branch its own request was started for.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/startapply/list", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                StartaApplyList applyList = new Gson().fromJson(jsonStr, StartaApplyList.class);
                // Only rc 0 changes lstData; any other rc leaves the shown rows as they were.
                if (applyList.rc == 0) {
                    switch (what) {
                        case 0:
                            // The refresh or load-more state on the list is ended whatever the rc;
                            // an error reply also shows a toast.
                            alv_data.onRefreshComplete();
                            // listKey is updated only on a successful reload, so a failed reload
                            // keeps the key that matches the rows still shown.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(applyList.applys);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(applyList.applys);
                            break;
                    }
                    // setResultSize gets the size of the page just received, not of the whole
                    // list.
                    alv_data.setResultSize(applyList.applys.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(applyList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the approve or reject decision for one plan step. On rc 0 it shows a toast and reloads
     * from offset 0 so the list reflects the server after the audit; otherwise it shows the
     * message built from the reply.
     */
    private void doAudit(long stepId, boolean pass, String opinion) {
        StartApplyAuditSend send = new StartApplyAuditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = stepId;
        send.pass = pass;
        send.remark = opinion;
        String jsonStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/startapply/audit", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                BaseGet baseGet = new Gson().fromJson(jsonStr, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(getActivity(), "审批完成", Toast.LENGTH_SHORT).show();
                    getList(0);
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
