/*
 * Shows one audit type's records as a paged, searchable list whose rows open a detail screen. The
 * type name and numeric code come from the fragment arguments and decide both the request type and
 * how each row is labelled. Every load goes through getAuditGetlist: mode 0 replaces the list from
 * offset zero on resume, pull-to-refresh, search submit and search close, and mode 1 appends the
 * next batch of 20 starting at the current list size. lstRecord is shared by the adapter, the
 * paging offset and the click handler, so it is changed in place and the adapter is then notified.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.business.jasondata.audit.AuditGetCheckList;
import com.landavel.bts.business.jasondata.audit.AuditGetCheckListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AuditDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_project_todispatch)
public class AuditListFragment  extends DDZFragment {
    /**
     * Inflated view kept across onCreateView calls, so injection, argument reading and listener
     * setup run once per fragment instance.
     */
    private View mView;

    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Read from the ITEM_NAME and ITEM_CODE arguments; the code is sent as the request type and
     * selects the row branch in convert.
     */
    String auditTypeName;
    int auditTypeId;

    /**
     * Handed to the adapter by reference, so refreshes clear and refill it rather than assign a
     * new list, which the adapter would not see.
     */
    ArrayList<AuditGetCheckList.Record> lstRecord;
    /** Search text that the rows currently in lstRecord were loaded with. */
    private String listKey;
    CommonATAAdapter<AuditGetCheckList.Record> recordCommonATAAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires everything; later calls reuse mView as it is.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initIntent();
            loadView();
            loadEvent();
        }
        // A reused view can still be attached to its previous container, and a view that already
        // has a parent cannot be added to another, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initIntent(){
        // Arguments must be set before the view is created; getInt gives 0 when ITEM_CODE is
        // absent, which lands in the default row branch.
        Bundle bundle = getArguments();
        auditTypeName = bundle.getString("ITEM_NAME");
        auditTypeId = bundle.getInt("ITEM_CODE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset zero on every resume, so the list is fetched again after returning
        // from the detail screen.
        loadInfo();
    }

    private void loadInfo() {
        getAuditGetlist(0);
    }

    private void loadEvent() {
        /*************ListView搜索相关*******************/
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View view1,int position, long l) {
                // Position 0 is never treated as a data row, and position n maps to lstRecord
                // index n - 1; tapping position 3 opens lstRecord.get(2). Clearing the inherited
                // isClicked flag after starting the activity makes further taps do nothing until
                // it is set true again.
                if (isClicked && position != 0) {
                    /***************防止重复打开界面****************/
                    AuditGetCheckList.Record record = lstRecord.get(position -1);

                    Intent intent=new Intent(getActivity(), AuditDetailActivity.class);
                    // The detail screen takes an AuditGetlist.Record, so the check-list record's
                    // fields, customer fields included, are copied one by one into a new instance
                    // and sent as a parcelable extra, with FROM set to DETAIL.
                    AuditGetlist.Record rec = new AuditGetlist.Record();
                    rec.code = record.code;
                    rec.createUser = record.createUser;
                    rec.name = record.name;
                    rec.remark = record.remark;
                    rec.status = record.status;
                    rec.time = record.time;
                    rec.type = record.type;
                    rec.customer.type = record.customer.type;
                    rec.customer.addr = record.customer.addr;
                    rec.customer.custCode = record.customer.custCode;
                    rec.customer.custId = record.customer.custId;
                    rec.customer.custName = record.customer.custName;
                    rec.customer.custType = record.customer.custType;
                    intent.putExtra("PARCELABLE", rec);
                    intent.putExtra("FROM", "DETAIL");
                    AuditListFragment.this.startActivity(intent);
                    isClicked = false;
                }
            }
        });

        // Load-more is the only event that appends; refresh, search submit and search close all
        // reload from zero.
        lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAuditGetlist(1);
            }
        });

        lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                getAuditGetlist(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getAuditGetlist(0);
                return false;
            }
        });
    }

    private void loadView() {
        lstRecord = new ArrayList<>();
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetCheckList.Record>
                (getActivity(), lstRecord, R.layout.view_listline_audit_item) {
            @Override
            public void convert(ViewATAHolder holder, AuditGetCheckList.Record item, int position) {
                // These three fields are set the same way for every type; item.time is passed to
                // Date as milliseconds and formatted as a year-month-day date.
                holder.setText(R.id.tv_name, "发起人: " + item.createUser);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_serial, auditTypeName + "编号: " + item.code);
                String empty = "";
                // Each listed code hides the address row and fills tv_customer with one
                // type-specific text, mostly the remark with an empty string in place of null; any
                // other code shows the customer name and address.
                switch (auditTypeId) {
                    case 10://积分审核
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "积分规则: " + ((item.remark != null) ? item.remark : empty));
                        break;
                    case 11://报销审核
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "报销明细: " + ((item.remark != null) ? item.remark : empty));
                        break;
                    case 12://借款还款
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        // custType 1 labels the row as a loan and any other value as a repayment;
                        // both take the amount from customer.addr and overwrite the serial line
                        // set above.
                        if(item.customer.custType == 1){//借款
                            holder.setText(R.id.tv_serial, "借款编号: " + item.code);
                            holder.setText(R.id.tv_customer, "借款金额: " + ((item.customer.addr != null) ? item.customer.addr : empty));
                        }else{//还款
                            holder.setText(R.id.tv_serial, "还款编号: " + item.code);
                            holder.setText(R.id.tv_customer, "还款金额: " + ((item.customer.addr != null) ? item.customer.addr : empty));
                        }
                        break;
                    case 13://通用审批
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_serial, "通用审批编号: " + item.code);
                        holder.setText(R.id.tv_customer, "审批内容: " + ((item.remark != null) ? item.remark : empty));
                        break;
                    // Codes 15 and 16 share one branch and show the customer name as the supplier
                    // name.
                    case 15:
                    case 16://供应商审核
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "供应商名称: " + item.customer.custName);
                        break;
                    case 19://付款单
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "付款单内容: " + ((item.remark != null) ? item.remark : empty));
                        break;
                    // Codes 20 to 23 share one branch; the label is built from auditTypeName, so
                    // each shows its own type name.
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, auditTypeName + "事由: " + ((item.remark != null) ? item.remark : empty));
                        break;
                    case 36://支出审核
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "支出内容: " + ((item.remark != null) ? item.remark : empty));
                        break;
                    case 37://收入审核
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "收入内容: " + ((item.remark != null) ? item.remark : empty));
                        break;
                    case 38:
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "申请原因: " + ((item.remark != null) ? item.remark : empty));
                        break;
                    default:
                        holder.setText(R.id.tv_customer, "客户名称: " + item.customer.custName);
                        holder.setText(R.id.tv_address, item.customer.addr);
                        break;
                }
            }
        };


        lv_todispatch.setAdapter(recordCommonATAAdapter);
    }

    private void getAuditGetlist(final int what) {
        // what picks the offset: 1 pages from lstRecord.size(), while 0 and any other value start
        // at 0. With 40 rows shown, a load-more sends start 40 and count 20.
        int start = 0;
        switch (what) {
            case 1://下拉加载更多
                start = lstRecord.size();
                break;
            case 0://刷新
                start = 0;
                break;
            default:
                break;
        }

        AuditGetCheckListSend send = new AuditGetCheckListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = auditTypeId;
        send.count = 20;
        send.start = start;
        // Status is always sent as 0, so the filter does not vary by type or search.
        send.status = 0;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        String sRequest = send.getJsonString();

        // Posts the JSON request to the enterprise base URL at /audit/getchecklist; the callback
        // gets the raw response text, which Gson parses below.
        DDZGetJason.getEnterpriseJasonData(
                getActivity(),
                ddzCache.getEnterpriseUrl(),
                "/audit/getchecklist",
                sRequest,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        AuditGetCheckList ret = gson.fromJson(result, AuditGetCheckList.class);
                        // rc 0 means success; any other code is shown as a toast, the list stays as
                        // it was and its loading state is ended.
                        if (ret.rc == 0) {
                            switch (what) {
                                case 1://下拉加载更多
                                    lv_todispatch.onLoadComplete();
                                    // Appended rows leave listKey unchanged because they continue
                                    // the same search as the rows already shown.
                                    lstRecord.addAll(ret.records);
                                    break;

                                case 0://刷新
                                    lv_todispatch.onRefreshComplete();
                                    // Only a successful refresh records its key, so after a failed
                                    // reload, paging keeps using the search that the shown rows
                                    // came from.
                                    listKey = key;
                                    lstRecord.clear();
                                    lstRecord.addAll(ret.records);
                                    // An empty result shows ll_noinfo and registers it as the
                                    // list's empty view; any rows hide it again.
                                    if(lstRecord.size() <= 0){
                                        ll_noinfo.setVisibility(View.VISIBLE);
                                        lv_todispatch.setEmptyView(ll_noinfo);
                                    }else{
                                        ll_noinfo.setVisibility(View.GONE);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Gets the size of this batch, not of the whole list: a page of 20
                            // added after 40 rows passes 20.
                            lv_todispatch.setResultSize(ret.records.size());
                            recordCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            // Ends only the indicator that matches the request mode; any other
                            // mode ends neither.
                            if (what == 0) {
                                lv_todispatch.onRefreshComplete();
                            } else if (what == 1) {
                                lv_todispatch.onLoadComplete();
                            }
                            // The message text is built by DDZResponseUtils from the parsed
                            // response.
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(ret), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
}
