/*
 * Shows a paged, searchable customer list loaded from the enterprise server's /customer/getreslist
 * endpoint, with a switch for subordinates' customers. onCreate wires the views, then loadView
 * checks the user's rights, fetching them first if the application's rights list is empty, and
 * haveRightOpe builds the list adapter and the rights-gated add and salesman controls. Refresh,
 * load-more, search, search close and the subordinate switch all call getCustomerGetreslist, which
 * sends the current searchContent and containunderling and then replaces or appends to lstClient,
 * the list shared with the adapter. A tap on a row opens the detail screen once per pause cycle
 * through the inherited isClicked flag.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.jasondata.CustomerGetreslist;
import com.landavel.bts.business.jasondata.CustomerGetreslistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户资源库
 *
 */
public class CustomerZYActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_containunderling)
    LinearLayout ll_containunderling;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;

    @ViewInject(R.id.iv_containunderling)
    ImageView iv_containunderling;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Not injected; it is looked up in loadView, so it is set before loadEvent attaches its
     * listeners.
     */
    AutoListView alv_custom;
    /**
     * Built in haveRightOpe over lstClient, so it stays null until rights are known; every change
     * to lstClient must be followed by notifyDataSetChanged.
     */
    CommonATAAdapter<CustomerGetreslist.Customer> customerListAdapter;

    /**
     * Backing list shared by the adapter and the server callbacks; it is cleared and refilled on
     * refresh and appended to on load-more, and its size is the next page's start offset.
     */
    List<CustomerGetreslist.Customer> lstClient= new ArrayList<>();

    /**
     * Last submitted search text, sent as the request key; empty means no filter, and it changes
     * only on submit or close, not while typing.
     */
    String searchContent="";
    /**
     * Flipped between 0 and 1 by the subordinate row and sent as the request's onlyMySelf value.
     */
    private int containunderling = 0;
    public static final int NOTREFRESH = 666;
    public static final int REFRESH = 888;//刷新

    DDZHelpUrlRight right;
    DDZApplication ddzApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because DDZTitleActivity fills ddzCache there and every
        // request here reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_zy);
        // Injection comes after setContentView so the annotated fields resolve against this
        // layout's views.
        x.view().inject(this);

        // This class declares its own ddzApplication field, separate from the parent's, so it is
        // assigned here before loadView reads it.
        ddzApplication = (DDZApplication)getApplication();
        right = ddzApplication.getDdzHelpUrlRight();

        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("客户资源库");
        alv_custom = (AutoListView)findViewById(R.id.alv_custom);

        // An empty rights list means the rights have not been fetched yet, so they are requested
        // and haveRightOpe runs only when the server answers with rc 0; otherwise the cached
        // rights are used at once.
        if(ddzApplication.getDdzRight().rights.size()<=0){
            getBasedataGetrights();
        }else {
            haveRightOpe();
        }
    }

    private void getBasedataGetrights() {
        final BasedataGetrightsSend send = new BasedataGetrightsSend();
        send.userId = ddzCache.getAccountEncryId();
        String jsonSend = send.getJsonString();
        String url = "/basedata/getrights";
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonSend, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                BasedataGetrights basedataGetrights = new Gson().fromJson(response, BasedataGetrights.class);
                // Only a zero rc stores the rights and merges them with the doc URLs into the
                // help-right helper before the screen is built.
                if(basedataGetrights.rc==0){
                    ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights,basedataGetrights.docUrls);
                    haveRightOpe();

                }

            }
        });
    }

    private void haveRightOpe(){
        // The help icon shows only when the helper reports a help URL for C6, the same code the
        // help click passes to judgeHelpInfo.
        if (right.checkUrl("C6")) {
            iv_help.setVisibility(View.VISIBLE);
        } else {
            iv_help.setVisibility(View.GONE);
        }

        // The add button appears in the title bar only with right C61; without it no right-side
        // action is set.
        if(ddzApplication.getDdzRight().checkRight("C61")) {
            setTitleBarRightText("录入客户", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(CustomerZYActivity.this,CustomerAddActivity.class);
                    intent.putExtra("TYPE",1);
                    startActivity(intent);

                }
            });
        }
        alv_custom = (AutoListView)findViewById(R.id.alv_custom);

        customerListAdapter = new CommonATAAdapter<CustomerGetreslist.Customer>(this,
                lstClient, R.layout.view_listline_zycustomer) {
            @Override
            public void convert(ViewATAHolder viewHolder,
                                final CustomerGetreslist.Customer item, int position) {
                viewHolder.setText(R.id.tv_content1, item.custName);
                viewHolder.setText(R.id.tv_content2, item.addr);
                // addTime is read as epoch milliseconds by Date(long) and shown without a time of
                // day.
                viewHolder.setText(R.id.tv_content3, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                viewHolder.setText(R.id.tv_saleman,"业务员:"+item.salesman);
                viewHolder.setText(R.id.tv_contactInfo,item.contactInfo);
                LinearLayout ln_select = (LinearLayout) viewHolder.getView(R.id.ll_select);
                // The right is checked on each row bind, so every visible row follows the current
                // C62 right.
                if(ddzApplication.getDdzRight().checkRight("C62")){
                    ln_select.setVisibility(View.VISIBLE);
                }else {
                    ln_select.setVisibility(View.GONE);
                }

                // A new listener is made on each bind and captures this row's item, so a recycled
                // view opens the assignment screen for the customer it now shows.
                ln_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//选择业务员
                        Intent intent = new Intent(CustomerZYActivity.this,DistribSalemanActivity.class);
                        intent.putExtra("CUSTOM_ID",item.custId);
                        intent.putExtra("CUSTOM_SALESMAN",item.salesman);
                        startActivity(intent);
                    }
                });
            }

        };
        alv_custom.setAdapter(customerListAdapter);

    }
    private void loadInfo() {

        // The first load starts at offset 0 and replaces the list.
        getCustomerGetreslist(0);//0刷新，1加载更多

    }

    private void loadEvent() {
        // 是否包含下属
        ll_containunderling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between 0 and 1, swaps the check icon and reloads from the first
                // page so the list matches the new setting.
                if (containunderling == 0) {
                    containunderling = 1;
                    iv_containunderling.setImageDrawable(getResources().getDrawable(R.drawable.ic_report_select_on));
                } else {
                    containunderling = 0;
                    iv_containunderling.setImageDrawable(getResources().getDrawable(R.drawable.ic_report_select_off));
                }

                getCustomerGetreslist(0);//0刷新，1加载更多

            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(CustomerZYActivity.this, "C6");
            }
        });
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more asks for the page after the rows already held.
                getCustomerGetreslist(1);//0刷新，1加载更多
            }

        });

        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getCustomerGetreslist(0);//0刷新，1加载更多
            }

        });

        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked blocks a second launch from repeated taps; it is cleared here and set
                // back to true in DDZTitleActivity.onPause.
                if(isClicked){
                    // The list position runs one ahead of lstClient, so position 1 is the first
                    // customer.
                    CustomerGetreslist.Customer item = lstClient.get(position-1);

                    Intent intent = new Intent(CustomerZYActivity.this, CustomerDetailSlideActivity.class);
                    intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_ZYK);
                    intent.putExtra("CUSTOM_ID",item.custId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is read from the view rather than from the query argument, and it is
                // kept for later refreshes and pages.
                searchContent = sav_search.getSearchviewText();
                getCustomerGetreslist(0);//0刷新，1加载更多
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing triggers no query; only submit does.
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing queries again only if a filter was active, so there is no reload when
                // nothing was searched.
                if(!ATAStringUtils.isNullOrEmpty(searchContent)){
                    searchContent = "";
                    getCustomerGetreslist(0);
                }
                return false;
            }
        });
    }



    /**
     * A what of 0 refreshes from offset 0, and a what of 1 appends the next page.
     */
    private void getCustomerGetreslist(final int what) {

        int start = 0;
        if (what == 1) {
            // The load-more offset is the number of rows already held: with 20 rows loaded the
            // request asks for rows 20 to 29.
            start = lstClient.size();//底部重新加载
        }
        CustomerGetreslistSend send = new CustomerGetreslistSend();

        send.userId = ddzCache.getAccountEncryId();
        send.key = searchContent;
        send.start = start;
        // The page size is fixed at 10 rows.
        send.count = 10;
        send.onlyMySelf = containunderling;

        String jsonSend = send.getJsonString();
        String url = "/customer/getreslist";
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonSend, new IGetJason() {

            @Override
            public void onSuccess(String response) {
                CustomerGetreslist getlist = new Gson().fromJson(response, CustomerGetreslist.class);
                // On a nonzero rc the list is left as it was and only the refresh or load
                // indicator is completed.
                if (getlist.rc == 0) {

                    ArrayList<CustomerGetreslist.Customer> customers = getlist.customers;
                    switch (what) {
                        case 0:

                            // Refresh completes the pull indicator and replaces all rows with this
                            // page.
                            alv_custom.onRefreshComplete();
                            lstClient.clear();
                            lstClient.addAll(customers);
                            break;
                        case 1:

                            // Load-more completes the bottom indicator and appends the page to the
                            // rows already shown.
                            alv_custom.onLoadComplete();
                            lstClient.addAll(customers);
                            break;
                    }
                    // The page's row count goes to the list view, for example 10 on a full page or
                    // 3 on a short final one.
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
