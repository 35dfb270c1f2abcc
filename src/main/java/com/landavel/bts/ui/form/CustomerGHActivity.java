/*
 * Lists shared-pool customers page by page, with pull-to-refresh, load-more and keyword search all
 * feeding one request method. getCustomerGetreslist posts the current searchContent and a start
 * offset to the enterprise endpoint. On a zero rc it either replaces or extends lstClient, the
 * list the adapter reads, then notifies the adapter. onCreate must inject views before loadView
 * builds the adapter and loadEvent wires the listeners, and loadInfo then issues the first
 * refresh. Row clicks open a detail view, tapping a row's ll_select area opens the operation
 * screen for that customer, and the title bar button opens the add-customer screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerShareGetreslist;
import com.landavel.bts.business.jasondata.CustomerShareGetreslistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerGHActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Keyword sent with every list request, where empty means no filter; only a search submit sets
     * it and closing the search clears it.
     */
    String searchContent = "";
    /**
     * Backing list shared by the adapter and the paging logic; its size is the start offset for
     * the next load-more page.
     */
    List<CustomerShareGetreslist.Customer> lstClient = new ArrayList<>();
    CommonATAAdapter<CustomerShareGetreslist.Customer> customerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_gh);
        x.view().inject(this);
        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadView() {

        ///////////公海客户
        setTitleBarText("公海客户");

        setTitleBarRightText("录入客户", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {

                Intent intent = new Intent(CustomerGHActivity.this, CustomerAddActivity.class);
                // A TYPE of -1 goes to the add screen, which decides what it means.
                intent.putExtra("TYPE",-1);
                startActivity(intent);
            }
        });

        customerListAdapter = new CommonATAAdapter<CustomerShareGetreslist.Customer>(this, lstClient, R.layout.view_listline_ghcustomer) {
            @Override
            public void convert(ViewATAHolder holder, final CustomerShareGetreslist.Customer item, final int position) {
                holder.setText(R.id.tv_content1, item.custName);
                holder.setText(R.id.tv_content2, item.addr);
                // addTime goes through the millisecond constructor of java.util.Date, so it is
                // read as epoch milliseconds and shown as a date without time.
                holder.setText(R.id.tv_content3, ATADateUtils.getStrTime(new Date(item.addTime),"yyyy-MM-dd"));
                holder.setText(R.id.tv_content4, item.day);
                // The holder is recycled, so when the name is empty this view is cleared rather
                // than keeping text an earlier row left in it.
                if(item.addUserName!=null&&item.addUserName.length()>0) {
                    holder.setText(R.id.tv_add_user_name, "录入人:" + item.addUserName);
                } else {
                    holder.setText(R.id.tv_add_user_name, "");
                }

                // The listener is set again on every bind, so a recycled row always opens the
                // customer it currently shows.
                final LinearLayout ll_select = (LinearLayout) holder.getView(R.id.ll_select);
                ll_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerGHActivity.this, CustomerGHOperateActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        intent.putExtra("CUSTOM_NAME", item.custName);
                        startActivity(intent);
                    }
                });


            }
        };
        alv_custom.setAdapter(customerListAdapter);
    }

    private void loadEvent() {

        // Load-more appends the next page, while refresh fetches again from offset zero.
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCustomerGetreslist(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGetreslist(0);
            }
        });

        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only while the inherited isClicked flag is set and clears it after starting
                // the detail screen, so further taps are ignored while it stays cleared.
                if (isClicked) {
                    // The position is shifted down by one before indexing, so list position 1
                    // reads lstClient.get(0).
                    CustomerShareGetreslist.Customer customer = lstClient.get(position-1);
                    Intent intent = new Intent(CustomerGHActivity.this, CustomerDetailSlideActivity.class);
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_GHK);
                    intent.putExtra("CUSTOM_ID", customer.custId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });


        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Takes the text from the view rather than from query, then restarts paging from
                // offset zero with the new key.
                searchContent = sav_search.getSearchviewText();
                getCustomerGetreslist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Queries again only when a key was active, so closing an empty search sends no
                // request; both paths return false.
                if (!ATAStringUtils.isNullOrEmpty(searchContent)) {
                    searchContent = "";
                    getCustomerGetreslist(0);
                    return false;
                }
                return false;
            }
        });

    }

    private void loadInfo() {
        getCustomerGetreslist(0);

    }

    ////////////////获取公海客户

    private void getCustomerGetreslist(final int what) {
        // what selects the mode: 0 refreshes from offset 0 and replaces the list, and 1 loads more
        // starting at the current list size. With 20 customers shown, a load sends start=20 and
        // count=10.
        int startIndex = 0;
        if (what == 1) {
            startIndex = lstClient.size();
        }
        CustomerShareGetreslistSend send = new CustomerShareGetreslistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = searchContent;
        send.start = startIndex;
        send.count = 10;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerGHActivity.this, ddzCache.getEnterpriseUrl(), "/customer/getsharelist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CustomerShareGetreslist getreslist = gson.fromJson(json, CustomerShareGetreslist.class);
                // A non-zero rc leaves the list as it was and only completes the refresh or load
                // indicator.
                if (getreslist.rc == 0) {
                    ArrayList<CustomerShareGetreslist.Customer> customers = getreslist.customers;
                    // Any what value other than 0 or 1 changes neither the list nor the
                    // indicators, though the adapter is still notified.
                    switch (what) {
                        case 0:
                            alv_custom.onRefreshComplete();
                            lstClient.clear();
                            lstClient.addAll(customers);
                            break;
                        case 1:
                            alv_custom.onLoadComplete();
                            lstClient.addAll(customers);
                            break;
                    }
                    // Passes the size of the page just received, not of the whole list, to the
                    // list view.
                    alv_custom.setResultSize(customers.size());
                    customerListAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_custom.onRefreshComplete();
                } else {
                    alv_custom.onLoadComplete();
                }
            }
        });
    }
}
