/*
 * Lets the user pick customers for inspection from a server-paged list and hands the picks back to
 * the caller. Rows are fetched ten at a time from the inspection customer endpoint, filtered by
 * the search text, the type chosen in the title drop-down and the customer-type codes. A reload
 * replaces the rows and a load-more appends to them. Tapping a row toggles it in
 * lstSelectCustomer, which starts as the list passed in by the caller, and fetched rows whose
 * custId is already in that list arrive marked selected. The confirm button puts lstSelectCustomer
 * on the starting intent and finishes with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGetInspecList;
import com.landavel.bts.business.jasondata.CustomerGetInspecListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.Customer;
import com.landavel.bts.ui.adapter.CustomerSelectAdapter;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerInspectionListActivity extends DDZTitleActivity {

    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    /**
     * Not injected like the fields above; it is looked up in loadView, so it stays null until
     * loadView has run.
     */
    AutoListView alv_customers;

    /**
     * Default customer-type codes sent with every request unless a single type is selected;
     * replaced in loadIntent.
     */
    int[]custTypes=new int[]{};
    CustomerSelectAdapter customerSelectAdapter;
    /**
     * Rows backing the adapter; list position p shows element p-1, as the item click handler
     * relies on.
     */
    ArrayList<Customer> lstCustomer = new ArrayList<>();
    /** Search text that the rows currently in lstCustomer were loaded with. */
    String listKey;
    /**
     * Customers picked so far, matched against rows by custId; this is the list handed back on
     * confirm.
     */
    ArrayList<Customer> lstSelectCustomer=new ArrayList<>();
    /**
     * Type code from the title drop-down, -1 until the user picks one; it is sent as a string and
     * also chooses the sort order in getCustomerGetlist.
     */
    private int type=-1;
    PopCustTypeView popCustTypeView;
    PopupWindow popupWindow;
    CustType selectCustType;
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_inspection_list);
        x.view().inject(this);
        loadIntent();
        // loadView must run before loadEvent because it assigns alv_customers and creates the
        // popup that the listeners use.
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen comes to the front; earlier picks survive
        // because they live in lstSelectCustomer, not in the rows.
        loadInfo();


    }

    private void loadInfo() {
        getCustomerGetlist(0);

    }


    private void loadEvent() {
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search restarts from the first page with the new text.
                getCustomerGetlist(0);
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
                getCustomerGetlist(0);
                return true;
            }
        });
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page, starting after the rows already shown.
                getCustomerGetlist(1);

            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGetlist(0);

            }
        });
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a customer row and positions are shifted by one, so tapping
                // position 3 toggles lstCustomer index 2.
                if (position!=0){
                    Customer customer =lstCustomer.get(position-1);
                    if (lstCustomer.get(position-1).isSelected){
                        lstCustomer.get(position-1).isSelected=false;
                        // Matches by custId rather than by object, because after a refresh the row
                        // is a newly built object while the pick list may still hold the older
                        // one; only the first match is removed.
                        for (int i=0;i<lstSelectCustomer.size();i++){
                            if (lstCustomer.get(position-1).custId==lstSelectCustomer.get(i).custId){
                                lstSelectCustomer.remove(i);
                                break;
                            }
                        }
                    }else{
                        lstCustomer.get(position-1).isSelected=true;
                        // Appends to the end, so the returned list keeps the order in which rows
                        // were picked.
                        lstSelectCustomer.add(lstCustomer.get(position-1));
                    }
                    customerSelectAdapter.notifyDataSetChanged();
                }

            }
        });


    }

    private void loadView() {
        setTitleBarText("客户选择");


        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = getIntent();
                // The result goes back under "PARCELABLE", while the incoming picks are read from
                // "PARCELABLE_ARRAYLIST" in loadIntent; the caller has to read this key.
                intent.putExtra("PARCELABLE",lstSelectCustomer);
                setResult(RESULT_OK, intent);
                CustomerInspectionListActivity.this.finish();

            }
        });

        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // Shrinks the drop-down arrow to 10dp converted to pixels, e.g. 30 px on a screen with
        // density 3.0.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(params);


        popCustTypeView = new PopCustTypeView(this);
        popupWindow = new PopupWindow(popCustTypeView);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The popup's type entries are filled once here; a pick is handled by the callback set in
        // showCustTypePopupWindow.
        popCustTypeView.refreshCustTypes(CustType.getLstCustTypeInsPecNew());

        alv_customers = (AutoListView) findViewById(R.id.alv_customers);

        // The adapter holds lstCustomer itself, so the list must be changed in place with clear
        // and addAll and then notified, not replaced.
        customerSelectAdapter = new CustomerSelectAdapter(this, lstCustomer,3);
        alv_customers.setAdapter(customerSelectAdapter);



    }
    private void showCustTypePopupWindow() {
        // Opens only while hidden so the window is not shown twice; it drops below the title text,
        // shifted 50 px to the left.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(tv_title, -50, 0);
            // The callback is set on each opening; picking a type closes the popup, shows the
            // type's name as the title and reloads from the first page with its code.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    popupWindow.dismiss();
                    tv_title.setText(custType.name);
                    type=custType.code;
                    getCustomerGetlist(0);
                }
            });
        }
    }
    private void loadIntent() {
        Intent intent = getIntent();
        // The type codes are fixed to 5 and 6 whatever the intent carries; only the picks are read
        // from it.
        custTypes = new int[]{5, 6};

        lstSelectCustomer=intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }
    /**
     * Returns the default codes when no type is selected or the selected type has code -1,
     * otherwise a one-element array, e.g. a type with code 7 gives {7}.
     */
    private int[] getCustTypeSend() {
        if (selectCustType==null){
            return custTypes;
        }else if (selectCustType.code==-1){
            return custTypes;
        }else {
            return new int[]{selectCustType.code};
        }
    }

    /**
     * 获得客户列表
     *
     * @param what 0 刷新，1 加载更多
     */
    private void getCustomerGetlist(final int what) {
        // A refresh asks from offset 0; load-more starts at the current row count, e.g. with 20
        // rows shown it requests rows 20 to 29 (count 10).
        int start = 0;
        if (what == 1) {
            start = lstCustomer.size();
        }
        CustomerGetInspecListSend customerGetlistSend = new CustomerGetInspecListSend();
        customerGetlistSend.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        customerGetlistSend.key = key;
        customerGetlistSend.type=String.valueOf(type);
        customerGetlistSend.start = start;
        customerGetlistSend.count = 10;
        customerGetlistSend.custType=getCustTypeSend();
        // While no type is picked (-1), or for any code of 0 or less, rows sort by dispatch time;
        // a positive code sorts by inspection add time.
        if (type<=0){
            customerGetlistSend.order="DispatchTime desc";
        }else {
            customerGetlistSend.order="InspectionAddTime desc";
        }

        String sendData = customerGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/getinspectioncustomerlist", sendData, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                // The rc field decides whether the payload is usable; rc 0 builds rows, anything
                // else shows the server's message.
                CustomerGetInspecList customerGetlist = new Gson().fromJson(jasonString, CustomerGetInspecList.class);
                if (customerGetlist.rc == 0) {
                    ArrayList<Customer> lst=new ArrayList<>();

                    for (CustomerGetInspecList.Customer itemCustomerget:customerGetlist.customers){
                        Customer customer=new Customer();
                        customer.custId=itemCustomerget.custId;
                        customer.custName=itemCustomerget.custName;
                        customer.sex=itemCustomerget.sex;
                        customer.custType=itemCustomerget.custType;
                        customer.phoneNo=itemCustomerget.phoneNo;
                        customer.salesman=itemCustomerget.salesman;
                        customer.addr=itemCustomerget.addr;
                        customer.dispacthTime=itemCustomerget.dispacthTime;
                        customer.paymentInfo=itemCustomerget.paymentInfo;
                        customer.processInfo=itemCustomerget.processInfo;
                        customer.failNum=itemCustomerget.failNum;
                        customer.rowNum=itemCustomerget.rowNum;
                        customer.prjType=itemCustomerget.prjType;
                        lst.add(customer);
                    }
                    // Marks new rows that are already picked before they reach lstCustomer, so
                    // checkmarks survive paging and refreshes.
                    initInfo(lst);
                    switch (what) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            // The search key is remembered only after a successful refresh, so a
                            // failed reload leaves paging on the previous key.
                            listKey = key;
                            lstCustomer.clear();
                            lstCustomer.addAll(lst);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            lstCustomer.addAll(lst);
                            break;
                    }
                    // Tells the list how many rows the last request returned, e.g. 10 on a full
                    // page or fewer on the last one.
                    alv_customers.setResultSize(lst.size());
                    customerSelectAdapter.notifyDataSetChanged();
                } else {
                    // On a server error the list's pending refresh or load is still closed before
                    // the message is shown.
                    if (what == 0) {
                        alv_customers.onRefreshComplete();
                    } else if (what == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(CustomerInspectionListActivity.this, DDZResponseUtils.GetReCode(customerGetlist), Toast.LENGTH_SHORT).show();
                }
            }

        });


    }

    private void initInfo(ArrayList<Customer> lst) {
        // Checks each new row against every pick by custId; a match sets isSelected, and rows
        // without a match keep the flag they were built with.
        for (int i=0;i<lst.size();i++){
            for (int j=0;j<lstSelectCustomer.size();j++){
                if (lst.get(i).custId==lstSelectCustomer.get(j).custId){
                    lst.get(i).isSelected=true;
                }
            }
        }

    }
}
