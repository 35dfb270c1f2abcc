/*
 * Shows the audit records the current user created for one audit type, which is passed in through
 * the fragment arguments, as a searchable, paged list. onCreateView inflates and wires the view
 * only once, and onResume reloads the first page on every resume. Pull-to-refresh, search submit
 * and search close call getAuditGetlist(0), which replaces lstRecord. Scrolling to the end calls
 * getAuditGetlist(1), which appends the next page. Tapping a row copies it into an
 * AuditGetlist.Record and opens AuditDetailActivity. lstRecord is shared with the adapter and
 * listKey is shared between reloads and paging.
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
public class MyCreatAuditListFragment extends DDZFragment {

    //Control
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    /**
     * Root view cached across onCreateView calls, so view injection, adapter setup and listener
     * wiring happen only once per fragment instance.
     */
    private View mView;

    //Variable
    ArrayList<AuditGetCheckList.Record> lstRecord;
    /**
     * Built over lstRecord in loadView, so lstRecord must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    CommonATAAdapter<AuditGetCheckList.Record> recordCommonATAAdapter;
    /** Search text that the rows currently in lstRecord were loaded with. */
    private String listKey;
    /**
     * Taken from the ITEM_CODE argument. It is sent as the request type and chooses the row layout
     * in convert.
     */
    int auditTypeId;
    /**
     * Taken from the ITEM_NAME argument. It prefixes the serial label and, for types 20 to 23, the
     * reason label.
     */
    String auditTypeName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // Arguments are read before anything can request data, because getAuditGetlist sends
            // auditTypeId.
            initIntent();
            loadView();
            loadEvent();
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned. Otherwise adding it again would throw
        // IllegalStateException.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    private void initIntent() {
        // Requires arguments to be set. If ITEM_CODE is absent, Bundle.getInt returns 0, which
        // falls to the default row layout.
        Bundle bundle = getArguments();
        auditTypeName = bundle.getString("ITEM_NAME");
        auditTypeId = bundle.getInt("ITEM_CODE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset 0 on every resume, so the list is fresh after returning from the
        // detail screen.
        loadInfo();
    }

    private void loadInfo() {
        getAuditGetlist(0);
    }

    private void loadEvent() {
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while isClicked is false. This handler sets it false after
                // starting the detail screen, which blocks a second launch from a quick double
                // tap.
                if (!isClicked) return;
                // position 0 is the list header
                if (position == 0) return;
                // The list header takes position 0, so position 1 maps to lstRecord index 0.
                AuditGetCheckList.Record re = lstRecord.get(position - 1);
                Intent intent = new Intent(getActivity(), AuditDetailActivity.class);
                // The detail screen receives an AuditGetlist.Record, so each field of the list's
                // record type is copied across by hand, including the nested customer fields.
                AuditGetlist.Record record=new AuditGetlist.Record();
                record.code=re.code;
                record.createUser=re.createUser;
                record.name=re.name;
                record.remark=re.remark;
                record.status=re.status;
                record.time=re.time;
                record.type=re.type;
                record.customer.type=re.customer.type;
                record.customer.addr=re.customer.addr;
                record.customer.custCode=re.customer.custCode;
                record.customer.custId=re.customer.custId;
                record.customer.custName=re.customer.custName;
                record.customer.custType=re.customer.custType;
                intent.putExtra("PARCELABLE", record);
                intent.putExtra("FROM", "DETAIL");
                startActivity(intent);
                isClicked=false;
            }
        });

        // Fired when the list reaches its end. It appends the next page starting at the current
        // row count.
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

        // Submitting reloads from offset 0 using the text now in the search view, and that text
        // becomes listKey if the request succeeds.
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

        // Closing the search also reloads from offset 0, reading whatever text the view holds at
        // that moment.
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
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetCheckList.Record>(getActivity(),
                lstRecord,
                R.layout.view_listline_audit_item) {
            @Override
            public void convert(ViewATAHolder holder, AuditGetCheckList.Record item, int pos) {
                holder.setText(R.id.tv_name, "发起人: " + item.createUser);
                // item.time is used as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                // Default serial label, overwritten below for types 12 and 13.
                holder.setText(R.id.tv_serial,auditTypeName+ "编号: " + item.code);
                // auditTypeId is fixed for the fragment, so every row takes the same branch.
                // Because of that, a row recycled after its address row was set to GONE never
                // needs it made visible again. Each listed type hides the address row and fills
                // tv_customer with its own label. The default branch shows the customer name and
                // address.
                switch (auditTypeId) {
                    case 15:
                    case 16:
                        //供应商
                        ((LinearLayout)holder.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "供应商名称: " + item.customer.custName);
                        break;
                    case 10:
                        ((LinearLayout)holder.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        // A null remark is replaced with "" because string concatenation would
                        // otherwise show the word "null" after the label.
                        holder.setText(R.id.tv_customer, "积分规则: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 11:
                        ((LinearLayout)holder.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "报销明细: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 12:
                        ((LinearLayout)holder.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        // Type 12 reuses customer fields. When custType is 1, the first pair of
                        // labels is used, and any other value picks the second pair. Both show
                        // customer.addr as the amount, so custType 1 with addr "500" shows the
                        // first amount label followed by "500".
                        if (item.customer.custType==1){//借款
                            holder.setText(R.id.tv_serial, "借款编号: " + item.code);
                            holder.setText(R.id.tv_customer, "借款金额: " + (item.customer.addr != null ? item.customer.addr : ""));
                        }else{//还款
                            holder.setText(R.id.tv_serial, "还款编号: " + item.code);
                            holder.setText(R.id.tv_customer, "还款金额: " + (item.customer.addr != null ? item.customer.addr : ""));
                        }

                        break;
                    case 13:
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_serial, "通用审批编号: " + item.code);
                        holder.setText(R.id.tv_customer, "审批内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 19:
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "付款单内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, auditTypeName + "事由: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 36:
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "支出内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 37:
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "收入内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 38:
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "申请原因: " + (item.remark != null ? item.remark : ""));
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

    /**
     * loadType 0 reloads from offset 0 and replaces the list. loadType 1 requests the next page,
     * starting at the current size. For example, with 40 rows shown, start is 40 and count is 20.
     */
    private void getAuditGetlist(final int loadType) {

        int lstColNum = 0;
        if (loadType == 1)
            lstColNum = lstRecord.size();

        AuditGetCheckListSend getlist = new AuditGetCheckListSend();
        getlist.userId = ddzCache.getAccountEncryId();
        getlist.type = auditTypeId;
        getlist.count = 20;
        getlist.start = lstColNum;
        getlist.status = 0;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (loadType == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        getlist.key = key;

        // Posted as JSON to /audit/getcreatelist on the enterprise URL. The reply arrives
        // asynchronously in onSuccess.
        String strSend = getlist.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getcreatelist", strSend, new IGetJason() {
            @Override
            public void onSuccess(String resultstring) {
                AuditGetCheckList recordList = new Gson().fromJson(resultstring, AuditGetCheckList.class);
                // rc 0 means success; any other code is shown as a toast, the list is left
                // unchanged and the refresh/load indicators are ended.
                if (recordList.rc == 0) {
                    switch (loadType) {
                        case 0:
                            lv_todispatch.onRefreshComplete();
                            // listKey changes only on a successful reload, so later pages keep the
                            // filter of the rows actually shown.
                            listKey = key;
                            lstRecord.clear();
                            lstRecord.addAll(recordList.records);
                            // An empty reload shows ll_noinfo and sets it as the list's empty
                            // view. Any non-empty result hides it again.
                            if (lstRecord.size() <= 0) {
                                ll_noinfo.setVisibility(View.VISIBLE);
                                lv_todispatch.setEmptyView(ll_noinfo);
                            } else {
                                ll_noinfo.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            lv_todispatch.onLoadComplete();
                            lstRecord.addAll(recordList.records);
                            break;
                    }
                    // Passes the size of this page alone, not the total, so for example a 20-row
                    // page passes 20.
                    lv_todispatch.setResultSize(recordList.records.size());
                    recordCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // Only the indicator matching the request is ended. A loadType other than 0 or
                    // 1 ends neither indicator, but only those two values are passed.
                    if (loadType == 0) {
                        lv_todispatch.onRefreshComplete();
                    } else if (loadType == 1) {
                        lv_todispatch.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(recordList), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
