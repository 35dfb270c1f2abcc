/*
 * Shows a searchable, paged list of customers and hands the chosen one back to the caller through
 * setResult. onCreate builds the adapter over lstClient, wires the listeners, then loads the first
 * page. Search submit, search close and pull-to-refresh reload from offset 0, while load-more
 * appends from the current list size; all of them go through getCustomerList. Tapping a row
 * returns that customer's id, name, phone, address and type. For type 2 customers, getAddrs first
 * fetches their addresses and a dialog lets the user pick one, whose contact, phone, address and
 * coordinates fill the result.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetCustAddr;
import com.landavel.bts.business.jasondata.RepairGetCustAddrSend;
import com.landavel.bts.business.jasondata.RepairGetCustList;
import com.landavel.bts.business.jasondata.RepairGetCustListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZImageResourceIndexer;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterEditSelectCusActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search) SearchATAView sav_search;
    @ViewInject(R.id.alv_data) AutoListView alv_data;
    CommonATAAdapter<RepairGetCustList.Customer> adapter;
    /**
     * Backing list shared by the adapter and the row click handler. loadView replaces this initial
     * instance before the adapter is built, so any later reassignment would detach it from the
     * adapter.
     */
    List<RepairGetCustList.Customer> lstClient = new ArrayList<>();
    /**
     * Addresses from the most recent getAddrs reply; showAddrWindows and its dialog click both
     * index into it.
     */
    ArrayList<RepairGetCustAddr.Addr> list;
    /**
     * Search key sent as "key" with every page request; it is null until the first search and is
     * emptied when the search view closes.
     */
    private String serachContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though a search field is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_after_editselect);
        x.view().inject(this);
        // loadView must run before getCustomerList, because the request callback calls
        // notifyDataSetChanged on the adapter that loadView creates.
        loadView();
        loadEvent();
        getCustomerList(0);
    }

    private void loadEvent() {
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search with no active key changes nothing, so no reload is made;
                // otherwise the key is cleared and the unfiltered list is fetched from offset 0.
                if(ATAStringUtils.isNullOrEmpty(serachContent)) {
                    return false;
                }
                serachContent = "";
                getCustomerList(0);
                    return false;
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The key is read from the view's own text rather than from the query argument.
                serachContent = sav_search.getSearchviewText();
                getCustomerList(0);
                return true;
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerList(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCustomerList(1);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a customer row, so list positions are offset by one; for
                // example, position 3 maps to lstClient.get(2).
                if (position == 0){
                    return;
                }
                final RepairGetCustList.Customer customer = lstClient.get(position-1);
                // For type 2 the result is deferred until an address is picked in the dialog, so
                // the activity stays open here.
                if (customer.custType==2) {
                    getAddrs(customer.custId, customer.custName, customer.custType);
                    return;
                }
                Intent intent = new Intent();
                // These extra keys are what the caller reads; the address dialog path uses the
                // same keys plus LATITUDE and LONGITUDE.
                intent.putExtra("CUSTOMER_ID", customer.custId);
                intent.putExtra("AFTER_CUSTOMER_NAME", customer.custName);
                intent.putExtra("AFTER_CUSTOMER_PHONE", customer.phoneNo);
                intent.putExtra("AFTER_CUSTOMER_ADDR", customer.addr);
                intent.putExtra("CUSTOM_TYPE", customer.custType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Posts the user and customer id to /repair/getcustaddr. On rc 0 it stores the addresses in
     * list and opens the picker; any other rc shows the message from DDZResponseUtils as a toast.
     */
    private void getAddrs(final long custId, final String custName, final int custType) {
        RepairGetCustAddrSend send = new RepairGetCustAddrSend();
        send.userId=ddzCache.getAccountEncryId();
        send.custId=custId;
        String jsonObject = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getcustaddr", jsonObject, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                RepairGetCustAddr addrs = gson.fromJson(jason, RepairGetCustAddr.class);
                if (addrs.rc == 0) {
                    list=addrs.addrs;
                    showAddrWindows(custId, custName, custType);
                } else {
                    Toast.makeText(AfterEditSelectCusActivity.this, DDZResponseUtils.GetReCode(addrs), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showAddrWindows(final long custId, final String custName, final int custType) {
        // A null or empty address list opens no dialog, so nothing is returned and the screen
        // stays as it is.
        if (list != null && list.size() > 0) {
            AlertDialog.Builder listDlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            // Dialog items are built in the same order as list, so the clicked index "which"
            // selects the matching address directly.
            String[] addrs = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                addrs[i] = list.get(i).addr;
            }
            listDlg.setItems(addrs, new DialogInterface.OnClickListener(){
                @Override
                public void onClick (DialogInterface dialog, int which){
                    final RepairGetCustAddr.Addr addr = list.get(which);
                    Intent intent = new Intent();
                    intent.putExtra("CUSTOMER_ID", custId);
                    // The contact is appended in parentheses; for example, name "Acme" with
                    // linkMan "Li" gives "Acme(Li)".
                    intent.putExtra("AFTER_CUSTOMER_NAME", (custName+"("+addr.linkMan+")"));
                    intent.putExtra("AFTER_CUSTOMER_PHONE", addr.linkTel);
                    intent.putExtra("AFTER_CUSTOMER_ADDR", addr.addr);
                    intent.putExtra("LATITUDE", addr.latitude);
                    intent.putExtra("LONGITUDE", addr.longitude);
                    intent.putExtra("CUSTOM_TYPE", custType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).show();
        }
    }

    // what: 0 reloads from the start, 1 appends the next page
    private void getCustomerList(final int what) {
        // Offset for the request: a reload (what 0) starts at 0, and a load-more starts at the
        // number already held. For example, with 20 loaded, start 20 and count 10 ask for items 20
        // to 29.
        int start = 0;
        if (what == 1) {
            start = lstClient.size();
        }
        RepairGetCustListSend send = new RepairGetCustListSend();
        send.userId=ddzCache.getAccountEncryId();
        send.start= start;
        send.key=serachContent;
        send.count=10;
        String jsonObject = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getcustlistnew", jsonObject, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                RepairGetCustList customers = gson.fromJson(jason, RepairGetCustList.class);
                if (customers.rc == 0) {
                    ArrayList<RepairGetCustList.Customer> listTemp = customers.customers;
                    // A reload replaces the list and a load-more appends to it; each case ends its
                    // own refresh or load indicator on the widget.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstClient.clear();
                            lstClient.addAll(listTemp);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstClient.addAll(listTemp);
                            break;
                    }
                    // Only this page's count is passed, not the accumulated total in lstClient.
                    alv_data.setResultSize(listTemp.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On an error code the list keeps its current contents; only the matching
                    // indicator is stopped before the toast.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(AfterEditSelectCusActivity.this, DDZResponseUtils.GetReCode(customers), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets the title, creates the backing list and binds each customer row into the
     * view_listline_customer layout.
     */
    private void loadView() {
        setTitleBarText("选择客户");
        lstClient=new ArrayList<>();
        adapter = new CommonATAAdapter<RepairGetCustList.Customer>(this,lstClient, R.layout.view_listline_customer) {
            @Override
            public void convert(ViewATAHolder holder, final RepairGetCustList.Customer item, int position) {
                TextView tv = holder.getView(R.id.tv_content1);
                // Type 0 customers get a red, underlined name that opens
                // CustomerDetailSlideActivity, passing the id under "CUSTOM_ID" rather than
                // "CUSTOMER_ID".
                if(item.custType==0){
                    tv.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    tv.setText(Html.fromHtml("<u>" + item.custName + "</u>"));
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,CustomerDetailSlideActivity.class);
                            intent.putExtra("CUSTOM_ID", item.custId);
                            mContext.startActivity(intent);
                        }
                    });
                }else {
                    tv.setText(item.custName);
                    tv.setTextColor(mContext.getResources().getColor(R.color.black2_all_fonttitle));
                    // The click listener is removed so that a recycled row that earlier showed a
                    // type 0 customer does not keep its link.
                    tv.setOnClickListener(null);
                }
                holder.getView(R.id.iv_select).setVisibility(View.GONE);
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getAfterCustTypeImage(item.custType));
                holder.setText(R.id.tv_content2, item.addr);
                // When there is no salesman the text is cleared, so a recycled row does not keep
                // the previous row's value.
                if(item.salesman!=null && item.salesman.length()>0) {
                    holder.setText(R.id.tv_saleman, "业务员:"+item.salesman);
                } else {
                    holder.setText(R.id.tv_saleman, "");
                }
                // addTime is taken as epoch milliseconds through new Date(long) and shown as a
                // year-month-day string.
                holder.setText(R.id.tv_content3, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
            }
        };
        alv_data.setAdapter(adapter);
    }
}
