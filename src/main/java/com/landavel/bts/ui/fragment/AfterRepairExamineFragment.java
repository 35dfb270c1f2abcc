/*
 * Shows a paged list of audit records from the "/audit/getchecklist" endpoint and opens a detail
 * screen for a tapped record. onCreateView builds the view once, and loadView and loadEvent wire
 * the adapter and the listeners. onResume and pull-to-refresh reload from the first record, while
 * the load-more listener appends the next page. Every load goes through getAuditGetlist. It fills
 * the shared lstRecord that the adapter draws, so loadView must create the list and adapter before
 * any load is triggered.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.business.jasondata.AuditGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AfterExamineDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_toexamin)
public class AfterRepairExamineFragment extends DDZFragment {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Rows shown by the adapter; it is only changed in place with clear and addAll and is never
     * reassigned after loadView, so the instance handed to the adapter stays the one that gets
     * loaded.
     */
    ArrayList<AuditGetlist.Record> lstRecord;
    CommonATAAdapter<AuditGetlist.Record> recordCommonATAAdapter;
    /**
     * Cached root view: when the fragment's view is created again, the inflated layout, adapter
     * and listeners are reused instead of being injected a second time.
     */
    private View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null)
        {
            mView= x.view().inject( this,inflater, container);
            loadView();
            loadEvent();
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container here; returning it while still attached would make Android throw
        // IllegalStateException when it is added again.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }



    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAuditGetlist(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist(0);
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked comes from DDZFragment; while it is false taps are ignored, and it is
                // set false after the activity starts so repeated taps don't open several detail
                // screens until it is set true again.
                if(!isClicked){return;}
                // Position 0 is taken as the list's header row, so records are read with
                // position-1; e.g. the first record sits at position 1 and index 0.
                if(position!=0){
                    Intent intent=new Intent(getActivity(), AfterExamineDetailActivity.class);
                    intent.putExtra("CUST_ID",lstRecord.get(position-1).code);
                    intent.putExtra("CUSTOM_NAME",lstRecord.get(position-1).createUser);
                    intent.putExtra("FRAGMENT_TITLE", "出库详情");
                    // Only records with status 2 open the detail screen with REFRESH set to true;
                    // every other status sends false.
                    if (lstRecord.get(position-1).status == 2){
                        intent.putExtra("REFRESH", true);
                    }else{
                        intent.putExtra("REFRESH", false);
                    }

                    startActivity(intent);
                    isClicked=false;

                }
            }
        });

    }

    private void loadView() {
        lstRecord=new ArrayList<>();
        recordCommonATAAdapter=new CommonATAAdapter<AuditGetlist.Record>(getActivity(),lstRecord,R.layout.item_after_toexamine) {
            @Override
            public void convert(final ViewATAHolder holder, final AuditGetlist.Record item, int position) {
                holder.setText(R.id.tv_name,item.createUser);
                // item.time is read as milliseconds since the epoch and shown as a date only, in
                // yyyy-MM-dd form.
                holder.setText(R.id.tv_time,ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd"));
                holder.setText(R.id.tv_code,item.code);
                holder.setText(R.id.tv_reason,"申请原因："+item.remark);
                holder.getView(R.id.rl_sign).setVisibility(View.VISIBLE);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 1 and status 2 each set their own label and color; other status values
                // get no label or color here.
                if (item.status == 1){
                    tv_status.setText("未出库");
                    tv_status.setTextColor(getResources().getColor(R.color.type_zy));
                }else if (item.status == 2){
                    tv_status.setText("已出库");
                    tv_status.setTextColor(getResources().getColor(R.color.base_red));
                }
                // Tapping the row container also opens the detail activity, but with a different
                // title and no REFRESH extra.
                holder.getView(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), AfterExamineDetailActivity.class);
                        intent.putExtra("CUST_ID",item.code);
                        intent.putExtra("CUSTOM_NAME",item.createUser);
                        intent.putExtra("FRAGMENT_TITLE","审批详情");
                        startActivity(intent);
                    }
                });
            }
        };
        alv_data.setAdapter(recordCommonATAAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first record, so returning from the detail screen shows a
        // fresh first page.
        getAuditGetlist(0);
    }

    /**
     * what selects the mode: 0 replaces the list starting at offset 0, and 1 appends the next page
     * starting at the current size; e.g. with 20 records loaded, a load-more asks for start 20 and
     * count 10.
     */
    private void getAuditGetlist(final int what) {
        int start=0;
        if(what==1){ start=lstRecord.size();}

        AuditGetlistSend data = new AuditGetlistSend();
        data.userId=ddzCache.getAccountEncryId();
        data.type = 5;
        data.start = start;
        data.count = 10;
        data.status = 0;
        String jason = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/audit/getchecklist", jason, new IGetJason() {
            @Override
            public void onSuccess(String str) {
                AuditGetlist recv= new Gson().fromJson(str, AuditGetlist.class);
                // A non-zero rc shows the server message, leaves the list unchanged and ends the
                // header or footer loading state.
                if (recv.rc==0){
                    ArrayList<AuditGetlist.Record> list= recv.records;
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstRecord.clear();
                            lstRecord.addAll(list);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstRecord.addAll(list);
                            break;
                    }


                    // Hands the list view the number of records this page returned.
                    alv_data.setResultSize(list.size());
                    recordCommonATAAdapter.notifyDataSetChanged();
                }else {
                    if (what==0){
                        alv_data.onRefreshComplete();
                    }else if (what==1){
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(recv),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
