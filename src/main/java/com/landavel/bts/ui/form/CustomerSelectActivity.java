/*
 * Lets the user pick a customer from a searchable, paged list filtered by customer type, then acts
 * on the pick according to the PROGRAM_ID extra. Every resume, search submit or close,
 * pull-to-refresh and type choice reloads the first page through getCustomerGetlist, while
 * scrolling to the end appends the next page. A tap opens the message-notify or track screen,
 * uploads a quote for that customer after confirmation, or returns the customer's name, id and
 * address to the caller. The message-notify screen is started with request code 2, and
 * onActivityResult closes this screen once it returns RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGetlist;
import com.landavel.bts.business.jasondata.CustomerGetlistSend;
import com.landavel.bts.business.jasondata.QuoteSave;
import com.landavel.bts.business.jasondata.QuoteSaveSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.Customer;
import com.landavel.bts.ui.adapter.CustomerSelectAdapter;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSelectActivity extends DDZTitleActivity {
    /**
     * Fixed to 1 in loadView and passed to CustomerSelectAdapter. getCustomerGetlist also reads it
     * to decide whether to add a sort order.
     */
    private int from;
    /**
     * Chooses what a row tap does and which help entry the right title button opens. It is 0 when
     * the extra is missing.
     */
    int programId=0;

//title
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;


    //search
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

//content
    AutoListView alv_customers;
    /**
     * Rows shown by the adapter. Its size is the start offset for the next page, and a successful
     * reload clears it before adding the first page.
     */
    ArrayList<Customer> lstCustomer=new ArrayList<Customer>();
    /** Search text that the rows currently in lstCustomer were loaded with. */
    private String listKey;
    //自定义适配器
    CustomerSelectAdapter customerSelectAdapter;//客户适配器

    /**
     * Customer type codes from the CUSTTYPES extra, sent whenever no specific type is chosen in
     * the popup.
     */
    int[] custTypes={};
    PopupWindow popupWindow;//客户类别下拉框
    CustType selectCustType;//下拉框选出来的客户类别

    PopCustTypeView popCustTypeView;



    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    /**
     * Defaults to -1 when SEND_QUOTEID is absent; only submitQuote reads it.
     */
    private long quoteId;//方案报价id
    DeleteLogUtil deleteLogUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);
        x.view().inject(this);
        // One dialog helper is shared by all rows. The quote branch replaces its confirm callback
        // on each tap, so confirming uploads for the customer tapped last.
        deleteLogUtil=new DeleteLogUtil(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadIntent();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }


    private void loadIntent() {
        Intent intent = getIntent();
        programId = intent.getIntExtra("PROGRAM_ID",0);
        custTypes = intent.getIntArrayExtra("CUSTTYPES");
        quoteId = intent.getLongExtra("SEND_QUOTEID",-1);
    }

    private void loadView() {
        // The help button is shown if either the P2 or the P3 entry passes checkUrl. Otherwise
        // INVISIBLE hides it but keeps its space in the title bar.
        if (right.checkUrl("P2") || right.checkUrl("P3")){
            fl_right.setVisibility(View.VISIBLE);
        }else {
            fl_right.setVisibility(View.INVISIBLE);
        }

        popCustTypeView = new PopCustTypeView(CustomerSelectActivity.this);
        popupWindow = new PopupWindow(popCustTypeView);//创建Popwindow
        // PopupWindow needs a background set for outside touches to dismiss it, and focusable
        // makes it take focus while shown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        tv_title.setText("客户选择");
        iv_title.setVisibility(View.GONE);

        from = 1;
        alv_customers = (AutoListView) findViewById(R.id.alv_customers);
        customerSelectAdapter = new CustomerSelectAdapter(this,lstCustomer,from);
        alv_customers.setAdapter(customerSelectAdapter);
    }


    private void loadEvent() {
        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the work-plan and inspection programs map to a help entry; for any other
                // programId the tap does nothing.
                if (programId==DDZTypes.DDZPROGRAM_WORKPLAN){
                    right.judgeHelpInfo(CustomerSelectActivity.this,"P2");
                }else if (programId ==DDZTypes.DDZPROGRAM_INSPECTION){
                    right.judgeHelpInfo(CustomerSelectActivity.this,"P3");
                }
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerSelectActivity.this.finish();
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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
                // Position 0 is the list header, so the row for lstCustomer index n sits at
                // position n+1.
                if (position == 0) {
                    return;
                }else {
                    final Customer customer = lstCustomer.get(position-1);
                    switch (programId){
                        case DDZTypes.DDZPROGRAM_MESSAGENOTIFY:
                            Intent intent = new Intent(CustomerSelectActivity.this,MessageNotifyAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customer.custId);
                            // Request code 2 is what onActivityResult matches to close this screen
                            // after the message-notify screen returns RESULT_OK.
                            startActivityForResult(intent,2);
                            break;
                        case DDZTypes.DDZPROGRAM_TRACK://跳转到 CustomerTrackAddActivity
                            Intent trackIntent = new Intent(CustomerSelectActivity.this, CustomerTrackAddActivity.class);
                            trackIntent.putExtra("CUSTOM_ID", customer.custId);
                            trackIntent.putExtra("CUSTOM_NAME",customer.custName);
                            startActivity(trackIntent);
                            break;
                        case DDZTypes.DDZPROGRAM_QUOTE://选择客户后 提交方案报价
                            // The dialog is shown first and the callback attached afterwards.
                            // submitQuote runs only on confirmation and uses the customer captured
                            // for this tap.
                            deleteLogUtil.showDialog("确认上传方案报价？");
                            deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    submitQuote(customer.custId);
                                }
                            });
                            break;

                        default:
                            // This branch serves callers that started this screen for a result.
                            // They receive CUSTOM_NAME, CUSTOM_ID and CUSTOM_ADDR with RESULT_OK.
                            Intent data = new Intent();
                            data.putExtra("CUSTOM_NAME", customer.custName);
                            data.putExtra("CUSTOM_ID", customer.custId);
                            data.putExtra("CUSTOM_ADDR", customer.addr);
                            setResult(RESULT_OK, data);
                            CustomerSelectActivity.this.finish();
                            break;
                        }
                }
            }
        });
    }

    /**
     * Posts the chosen customer and the quoteId from the intent to /quote/savenew. On rc 0 it sets
     * RESULT_OK and closes; otherwise it stays open and shows the server's message.
     */
    private void submitQuote(long custId){
        QuoteSaveSend quoteSaveSend = new QuoteSaveSend();
        quoteSaveSend.userId = ddzCache.getAccountEncryId();
        quoteSaveSend.custId = custId;
        quoteSaveSend.quoteId = quoteId;
        String sendParams = quoteSaveSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerSelectActivity.this, ddzCache.getEnterpriseUrl(),
                "/quote/savenew", sendParams, new IGetJason() {
                    @Override
                    public void onSuccess(String getValue) {
                        QuoteSave quoteSave = new Gson().fromJson(getValue, QuoteSave.class);
                        if (quoteSave.rc == 0) {
                            setResult(RESULT_OK);
                            Toast.makeText(CustomerSelectActivity.this, "上传报价成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(CustomerSelectActivity.this, DDZResponseUtils.GetReCode(quoteSave), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void loadPopEvent() {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });
    }

    private void showCustTypePopupWindow() {
        // Does nothing while the popup is already showing. The type callback is registered again
        // on each opening.
        if (!popupWindow.isShowing()){
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(tv_title, -50, 0);
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    // The chosen type is kept, shown as the title, and applied through
                    // getCustTypeSend to a fresh first-page load.
                    selectCustType = custType;
                    popupWindow.dismiss();
                    tv_title.setText(selectCustType.name);
                    getCustomerGetlist(0);
                }
            });
        }
    }

    /**
     * No selection, or a selection with code -1, sends all codes from the intent. Any other choice
     * sends only that code, so code 3 becomes {3}.
     */
    private int[] getCustTypeSend() {
        if (selectCustType == null ){
            return custTypes;
        }else {
            if (selectCustType.code == -1){
                return custTypes;
            }else {
                return new int[]{selectCustType.code};
            }
        }
    }

    /**
     * Called from onResume, so returning from any screen started here reloads the list from offset
     * 0 with the current search text.
     */
    private void loadInfo() {
        //每次调用 都 默认获取第一页数据
        getCustomerGetlist(0);
    }


    /**
     * An oc of 0 reloads from offset 0 and replaces the rows. An oc of 1 asks for the next 10 from
     * the current size, so with 20 rows shown the request has start 20.
     */
    private void getCustomerGetlist(final int oc) {
        Log.i("DDZTAG","getCustomerGetlist "+oc);
        int start = 0;
        if (oc == 1) {
            start = lstCustomer.size();
        }
        CustomerGetlistSend customerGetlistSend = new CustomerGetlistSend();
        customerGetlistSend.userId = ddzCache.getAccountEncryId();

        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (oc == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        customerGetlistSend.key = key;
        customerGetlistSend.start = start;
        customerGetlistSend.count = 10;
        customerGetlistSend.custType = getCustTypeSend();

        if (from == 2){
            customerGetlistSend.order = "DispatchTime desc";
        }

        String sendParams = customerGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerSelectActivity.this, ddzCache.getEnterpriseUrl(),
                "/customer/getlist", sendParams, new IGetJason() {
                    @Override
                    public void onSuccess(String getValue) {
                        CustomerGetlist customerGetlist = new Gson().fromJson(getValue, CustomerGetlist.class);
                        if (customerGetlist.rc == 0) {
                            // Each response customer is copied field by field into the adapter's
                            // Customer type before the rows change.
                            ArrayList<Customer> customerArrayList = new ArrayList<Customer>();
                            for (CustomerGetlist.Customer customer :
                                    customerGetlist.customers) {
                                Customer customerItem = new Customer();
                                customerItem.custId = customer.custId;
                                customerItem.custName = customer.custName;
                                customerItem.sex = customer.sex;
                                customerItem.custType = customer.custType;
                                customerItem.phoneNo = customer.phoneNo;
                                customerItem.salesman = customer.salesman;
                                customerItem.addr = customer.addr;
                                customerItem.addTime = customer.addTime;
                                customerItem.dispacthTime = customer.dispacthTime;
                                customerItem.finishTime = customer.finishTime;

                                customerItem.paymentInfo = customer.paymentInfo;
                                customerItem.processInfo = customer.processInfo;

                                customerArrayList.add(customerItem);
                            }

                            switch (oc) {
                                case 0:
                                    alv_customers.onRefreshComplete();
                                    // listKey is only updated after a successful reload, so after
                                    // a failed reload paging keeps the text of the rows still
                                    // shown.
                                    listKey = key;
                                    lstCustomer.clear();
                                    lstCustomer.addAll(customerArrayList);
                                    break;
                                case 1:
                                    alv_customers.onLoadComplete();
                                    lstCustomer.addAll(customerArrayList);
                                    break;
                                default:
                                    break;
                            }

                            // Receives the size of the page just received, not of the whole list.
                            alv_customers.setResultSize(customerArrayList.size());
                            customerSelectAdapter.notifyDataSetChanged();


                        } else {
                            // On a failure code the rows stay as they were. Only the pending
                            // indicator is stopped, and the server's message is shown.
                            if (oc == 0) {
                                alv_customers.onRefreshComplete();
                            } else if (oc == 1) {
                                alv_customers.onLoadComplete();
                            }
                            Toast.makeText(CustomerSelectActivity.this, DDZResponseUtils.GetReCode(customerGetlist), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 2 closes this screen; other request codes and cancelled
        // results leave it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
