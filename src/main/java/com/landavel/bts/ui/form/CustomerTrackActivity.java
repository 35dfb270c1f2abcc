/*
 * Shows the current user's customer communication records as a paged list, fetched from the
 * enterprise server's /customer/gettracklist endpoint ten at a time. onCreate wires views and
 * listeners, and onResume reloads the first page each time the screen comes back to the front, for
 * example after a record is added. Pull-to-refresh and scroll-to-load both go through
 * getCustomerGettracklist, which replaces or extends lstCustomer and then tells the adapter to
 * redraw. Tapping a row opens the detail screen, and the title bar button starts the customer
 * picker for a new record.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGettracklist;
import com.landavel.bts.business.jasondata.CustomerGettracklistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目沟通
 */
public class CustomerTrackActivity extends DDZTitleActivity {
    /**
     * Both are set in onCreate before loadView runs, because loadView reads right to decide
     * whether the help icon is shown.
     */
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    @ViewInject(R.id.iv_help)
    ImageView iv_help;

    @ViewInject(R.id.alv_tracks)
    AutoListView alv_tracks;
    /**
     * Backed by lstCustomer, so the fetch callback edits that list in place and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    CommonATAAdapter<CustomerGettracklist.Customer> customerCommonATAAdapter;
    ArrayList<CustomerGettracklist.Customer> lstCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_track);
        x.view().inject(this);

        ddzApplication = (DDZApplication) this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();

        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A full refresh from start 0, so records added elsewhere show up when the user returns
        // here.
        loadInfo();
    }

    private void loadView(){
        setTitleBarText("项目沟通");

        // The help icon and its click handler use the same key, C5, so the icon is only visible
        // when that help entry is available.
        if(right.checkUrl("C5")){
            iv_help.setVisibility(View.VISIBLE);
        }else{
            iv_help.setVisibility(View.GONE);
        }

        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(CustomerTrackActivity.this, CustomerSelectActivity.class);
                intent.putExtra("PROGRAM_ID", DDZTypes.DDZPROGRAM_TRACK);
                // The picker receives this program id and these customer type codes as extras.
                intent.putExtra("CUSTTYPES", new int[]{2,3,4,5,6});
                startActivity(intent);
            }
        });

        lstCustomer = new ArrayList<>();
        customerCommonATAAdapter = new CommonATAAdapter<CustomerGettracklist.Customer>(this, lstCustomer, R.layout.view_listline_customer_track_summary) {
            @Override
            public void convert(ViewATAHolder holder, CustomerGettracklist.Customer customer, int position) {
                // Read records get a gray dot and unread ones a red dot.
                if(customer.isRead){
                    holder.setImageViewResource(R.id.iv_point, R.drawable.ic_common_graycircle);
                }else{
                    holder.setImageViewResource(R.id.iv_point, R.drawable.ic_common_redcircle);
                }

                holder.setText(R.id.tv_type, customer.trackType);
                // The user name is joined directly to the formatted time; addTime goes through the
                // Date constructor before formatting.
                holder.setText(R.id.tv_time, customer.userName + ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_content, customer.content);
                holder.setText(R.id.tv_customer, "客户名称:" + customer.custName);
                holder.setText(R.id.tv_addr, customer.addr);
            }
        };
        alv_tracks.setAdapter(customerCommonATAAdapter);
    }

    private void loadInfo(){
        getCustomerGettracklist(0);
    }

    private void loadEvent(){
        iv_help.setOnClickListener(lstener->{
            right.judgeHelpInfo(CustomerTrackActivity.this, "C5");
        });

        alv_tracks.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh passes 0, which restarts paging from the first record.
                getCustomerGettracklist(0);
            }
        });

        alv_tracks.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes 1, which continues from the number of records already held.
                getCustomerGettracklist(1);
            }
        });

        alv_tracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // isClicked is cleared after the detail screen starts, so further taps do nothing
                // until it is set again.
                if(isClicked)
                {
                    if(i!=0) {
                        // Row positions start at 1 for data, so position 0 is skipped and position
                        // i maps to lstCustomer index i-1.
                        CustomerGettracklist.Customer customer = lstCustomer.get(i-1);

                        Intent intent = new Intent(CustomerTrackActivity.this, CustomerTrackDetailActivity.class);
                        intent.putExtra("ITEM_NAME", customer.trackId);
                        intent.putExtra("CUSTOM_ID", customer.custId);
                        startActivity(intent);

                        isClicked = false;
                    }
                }
            }
        });
    }

    /**
     * what is 0 for a refresh and 1 for load-more. Example: with 20 records held, load-more sends
     * start 20 and count 10; a reply of 10 records is appended, giving 30.
     */
    private void getCustomerGettracklist(int what) {
        Log.i("DDZTAG", "getReportContract " + what);
        int start = 0;
        if (what==1) {
            start = lstCustomer.size();
        }
        CustomerGettracklistSend req = new CustomerGettracklistSend();
        req.userId = ddzCache.getAccountEncryId();
        req.start = start;
        // The page size is fixed at ten records for both refresh and load-more.
        req.count = 10;
        String json_req = req.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/gettracklist", json_req, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CustomerGettracklist resp = new Gson().fromJson(json, CustomerGettracklist.class);

                if (resp.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_tracks.onRefreshComplete();
                            // Clearing happens only after a successful reply, so a failed refresh
                            // leaves the old rows visible.
                            lstCustomer.clear();
                            lstCustomer.addAll(resp.customers);
                            break;
                        case 1:
                            alv_tracks.onLoadComplete();
                            lstCustomer.addAll(resp.customers);
                            break;
                    }
                    // The list gets the size of this page alone, not the running total.
                    alv_tracks.setResultSize(resp.customers.size());
                    customerCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On a nonzero rc the list keeps its old contents and only the refresh or load
                    // is completed.
                    if (what == 1) alv_tracks.onLoadComplete(); else alv_tracks.onRefreshComplete();
                    Toast.makeText(CustomerTrackActivity.this, DDZResponseUtils.GetReCode(resp), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
