/*
 * Lists audit records from the "/audit/getcreatelist" endpoint page by page and opens a detail
 * screen for a tapped record. The view is inflated once and kept in mView. loadView binds the
 * shared lstRecord to the row adapter, loadEvent wires refresh, load-more and item taps, and
 * getAuditGetlist does every fetch. onResume and refresh fetch from offset 0 and replace the list,
 * while load-more appends from the current size.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
public class AfterRepairMyCreatFragment extends DDZFragment {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Changed only in place by getAuditGetlist, so the instance given to the adapter in loadView
     * stays the loaded one.
     */
    ArrayList<AuditGetlist.Record> lstRecord;
    CommonATAAdapter<AuditGetlist.Record> recordCommonATAAdapter;
    /**
     * Cached root view, so a re-created fragment view reuses the layout, adapter and listeners
     * without injecting again.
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
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned; otherwise Android throws IllegalStateException when it is added
        // again.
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
                // isClicked is inherited from DDZFragment; it is cleared once the detail activity
                // starts, so further taps are ignored until it is set true again.
                if(!isClicked){return;}
                // Position 0 is the header row, and the bound check ignores taps past the last
                // record, such as on a footer; e.g. with 10 records, positions 1 to 10 map to
                // indices 0 to 9.
                if(position!=0 && position-1<lstRecord.size()){
                    Intent intent=new Intent(getActivity(), AfterExamineDetailActivity.class);
                    intent.putExtra("CUST_ID",lstRecord.get(position-1).code);
                    intent.putExtra("CUSTOM_NAME",lstRecord.get(position-1).createUser);
                    intent.putExtra("FRAGMENT_TITLE","出库详情");
                    // Every record in this list opens the detail screen with REFRESH set true.
                    intent.putExtra("REFRESH",true);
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
                // item.time is taken as epoch milliseconds and shown as a date in yyyy-MM-dd form.
                holder.setText(R.id.tv_time,ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd"));
                holder.setText(R.id.tv_code,item.code);
                holder.setText(R.id.tv_reason,"申请原因："+item.remark);
            }
        };
        alv_data.setAdapter(recordCommonATAAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the first page again, so the list is current after returning from
        // the detail screen.
        getAuditGetlist(0);
    }

    /**
     * what is 0 for a refresh that clears the list and starts at offset 0, and 1 for a load-more
     * that starts at the current size; e.g. with 10 records loaded, the next request sends start
     * 10 and count 10.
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
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/audit/getcreatelist", jason, new IGetJason() {
            @Override
            public void onSuccess(String str) {
                AuditGetlist recv= new Gson().fromJson(str, AuditGetlist.class);
                // On a non-zero rc the refresh or load state is ended and a toast is shown; the
                // list keeps its previous contents.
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


                    // Passes the number of records this page returned to the list view.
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
