/*
 * Shows one customer's after-sales repair records as a paged list with pull-to-refresh and
 * load-more. The customer id comes from the fragment arguments in onCreate. onCreateView then
 * builds the adapter over the shared records list and wires the list events. Every fetch goes
 * through getRepairlist, which posts a page request; its callback either replaces records
 * (refresh) or appends to them (load more) and then redraws. Tapping a row opens that repair's
 * detail screen with the record's id.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGetCustRepairList;
import com.landavel.bts.business.jasondata.CustomerGetCustRepairListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_after)
public class CustomerDetailAfterFragment extends DDZFragment {
    /**
     * The inflated view is kept across onCreateView calls, so the injected views are reused rather
     * than inflated again.
     */
    private View mView;
    @ViewInject(R.id.lv_show)
    AutoListView lv_show;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    /**
     * One request object is reused for every page fetch, and getRepairlist overwrites all of its
     * fields before each send.
     */
    CustomerGetCustRepairListSend customerGetCustRepairListSend = new CustomerGetCustRepairListSend();
    Long customId;

    /**
     * Backing list shared by the adapter and the fetch callback; its size is the offset for the
     * next load-more request.
     */
    ArrayList<CustomerGetCustRepairList.Record> records;
    CommonATAAdapter<CustomerGetCustRepairList.Record> adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        // A cached view that is still attached to an earlier container must be detached first,
        // because Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so returning to this fragment builds a fresh adapter and
        // fetches page one again.
        loadInfo();
        initEvent();
        return mView;
    }

    private void initEvent() {

        lv_show.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getRepairlist(1);
            }
        });

        lv_show.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRepairlist(0);
            }
        });
        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked comes from the base fragment and is cleared after launching, so
                // further taps do nothing until it is set again elsewhere.
                if(isClicked){
                    // position 0 is the list header
                    if (position != 0) {
                        // Row positions are shifted by one for the header, so tapping position 3
                        // opens records.get(2).
                        CustomerGetCustRepairList.Record repdr = records.get(position - 1);
                        Intent in = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        in.putExtra("AFTER_CUSTOMER_REPAIRID", repdr.id);
                        startActivity(in);
                        isClicked = false;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // If the CUSTOM_ID key is missing, Bundle.getLong returns 0L.
        customId = bundle.getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        // A refresh (what 0) uses offset 0 without reading records, so the request can be built
        // before records is created below.
        getRepairlist(0);

        records = new ArrayList<CustomerGetCustRepairList.Record>();
        adapter = new CommonATAAdapter<CustomerGetCustRepairList.Record>(getActivity(), records, R.layout.item_customerdetail_after) {
            @Override
            public void convert(ViewATAHolder holder, CustomerGetCustRepairList.Record record, int position) {
                holder.setText(R.id.tv_type, "售后类别: " + record.typeName);
                // A guarantee of 1 appends the in-warranty suffix (保内), 2 appends the
                // out-of-warranty suffix (保外), and any other value appends nothing; addTime is
                // read as epoch milliseconds.
                if (record.guarantee == 1) {
                    holder.setText(R.id.tv_time,"报修时间：" + ATADateUtils.getStrTime(new Date(record.addTime), "yyyy-MM-dd") + "(保内)");
                } else if (record.guarantee == 2) {
                    holder.setText(R.id.tv_time,"报修时间：" + ATADateUtils.getStrTime(new Date(record.addTime), "yyyy-MM-dd") + "(保外)");
                } else {
                    holder.setText(R.id.tv_time,"报修时间："  + ATADateUtils.getStrTime(new Date(record.addTime), "yyyy-MM-dd"));
                }
                holder.setText(R.id.tv_status, getStatus(record.newStatus));
                // A null or empty userNames shows the "none yet" placeholder instead of a blank
                // name.
                if (TextUtils.isEmpty(record.userNames)) {
                    holder.setText(R.id.tv_shifu, "维修师傅：暂无");
                } else {
                    holder.setText(R.id.tv_shifu,"维修师傅：" + record.userNames);
                }
                // A checkTime of 0 means no visit time; the field is cleared so a recycled row does
                // not keep the previous record's text.
                if (record.checkTime != 0L) {
                    holder.setText(R.id.tv_shangmen,"上门时间：" + ATADateUtils.getStrTime(new Date(record.checkTime), "yyyy-MM-dd"));
                } else {
                    holder.setText(R.id.tv_shangmen, "");
                }
            }
        };
        lv_show.setAdapter(adapter);
    }

    private void getRepairlist(final int what) {
        // what 1 (load more) starts at the current count and what 0 (refresh) starts at 0; with 20
        // rows loaded, load more asks for start 20, count 10.
        int getstart = (what == 1 ? records.size() : 0);

        customerGetCustRepairListSend.userId = ddzCache.getAccountEncryId();
        customerGetCustRepairListSend.custId = customId;
        customerGetCustRepairListSend.beginTime = 0L;
        customerGetCustRepairListSend.count = 10;
        customerGetCustRepairListSend.endTime = 0L;
        customerGetCustRepairListSend.start = getstart;
        customerGetCustRepairListSend.type = 0;
        String json = customerGetCustRepairListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/customer/getcustrepairlist", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerGetCustRepairList temp = (new Gson()).fromJson(result, CustomerGetCustRepairList.class);
                // Any nonzero rc shows the server's message, leaves the list as it is and ends the
                // refresh or load indicator.
                if (temp.rc == 0) {
                    ArrayList<CustomerGetCustRepairList.Record> lstrecord = temp.records;
                    switch (what) {
                        case 0:
                            lv_show.onRefreshComplete();
                            // A refresh replaces the whole list, while load more appends the new
                            // page to it.
                            records.clear();
                            records.addAll(lstrecord);
                            break;
                        case 1:
                            lv_show.onLoadComplete();
                            records.addAll(lstrecord);
                            break;
                        default:
                            break;
                    }
                    // The empty-state panel follows the combined list, so an empty load-more page
                    // after earlier rows keeps the panel hidden.
                    if(records.size() == 0){
                        ll_noinfo.setVisibility(View.VISIBLE);
                    }else{
                        ll_noinfo.setVisibility(View.GONE);
                    }
                    // setResultSize gets the size of this page, not the total: 10 after a full
                    // page, or 4 after a short last page of 4.
                    lv_show.setResultSize(lstrecord.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        lv_show.onRefreshComplete();
                    } else if (what == 1) {
                        lv_show.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(temp), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Maps newStatus -1, 0, 1 and 2 to void, registered, in progress and completed. Any other code
     * yields null, which is passed straight to setText.
     */
    private String getStatus(int intstatus) {
        switch (intstatus) {
            case -1:
                return "废单";
            case 0:
                return "已登记";
            case 1:
                return "处理中";
            case 2:
                return "已完成";
            default:
                return null;
        }
    }

}
