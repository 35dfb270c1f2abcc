/*
 * Shows a paged, searchable list of customers for the work-plan program, fetched from the
 * enterprise server's "/plan/getlist" endpoint ten rows at a time. onCreate reads the intent,
 * builds the views and popups and wires listeners, and onResume then loads the first page. A
 * search submit, a search close, a pull-to-refresh, a filter submit or a customer-type choice
 * calls getCustomerGetlist(0), which replaces the list. Scrolling to the end calls
 * getCustomerGetlist(1), which appends. Filter and type popups only store choices in fields, and
 * the next request reads them all; a "/basedata/get" request adds the classification filter.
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
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CustomerGetlist;
import com.landavel.bts.business.jasondata.CustomerGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.Customer;
import com.landavel.bts.ui.adapter.CustomerSelectAdapter;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSelectForWorkPlanActivity extends DDZTitleActivity {
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Looked up with findViewById in loadView, not injected, so it is null until loadView runs;
     * loadEvent attaches its listeners and must come after.
     */
    AutoListView alv_customers;
    /**
     * Taken from the PROGRAM_ID extra with a default of 0; only DDZPROGRAM_WORKPLAN sets up the
     * title popup, the filters and from, so other values leave those unset.
     */
    int programId = 0;

    DeleteLogUtil deleteLogUtil;

    CustomerSelectAdapter customerSelectAdapter;
    /**
     * Shared by reference with customerSelectAdapter, so it is cleared and appended in place,
     * never reassigned; its size is also the start offset for the next page.
     */
    ArrayList<Customer> lstCustomer = new ArrayList<Customer>();
    /** Search text that the rows currently in lstCustomer were loaded with. */
    private String listKey;

    //筛选
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    //客户类型等
    int[] custTypes = new int[]{};
    /**
     * Holds the filter sections in display order: sort, construction status, construction time,
     * dispatch date, include subordinates; the classification section is inserted in front once
     * basedata arrives.
     */
    private FilterData filterData = new FilterData();
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    //排序选项
    private int orderItem;
    /**
     * Set only by the sort callback: 0 when sortType is 0, 1 for any other value; orderItem holds
     * the chosen option code 0 to 3.
     */
    private int orderType;
    //日期选项
    private long startTime;
    /**
     * Zero until a construction-time range is submitted, and sent to the server as-is either way.
     */
    private long endTime;
    /**
     * Filled by the dispatch-date filter, kept apart from startTime/endTime so the two date ranges
     * can be sent together.
     */
    private long dispatchStartTime;
    private long dispatchEndTime;
    //是否仅本人
    private int onlyMySelf = 0;
    //施工状态
    private String status = "0";
    //客户分类--后台数据库动态获取
    private String classify;

    /**
     * Set to 2 only in the work-plan branch of loadView; it is passed to the adapter and, when 2,
     * adds a "DispatchTime desc" order to each list request.
     */
    private int from;

    //pop客户类型选择
    private PopupWindow popupWindow;
    private PopCustTypeView popCustTypeView;
    /**
     * Null until a type is picked in the title popup; a code of -1 means no narrowing, see
     * getCustTypeSend.
     */
    CustType selectCustType;//选中的客户类型
    /**
     * Help-permission checker from the application; codes P2 and P3 decide whether the right
     * button is shown and which help is opened.
     */
    DDZHelpUrlRight right;
    private long quoteId;

    DDZApplication ddzApplication;

    /**
     * The call order matters: right must be set before loadView calls checkUrl, loadIntent must
     * set programId before loadView switches on it, and loadView must create alv_customers before
     * loadEvent adds listeners to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);
        x.view().inject(this);

        deleteLogUtil = new DeleteLogUtil(this);
        ddzApplication = (DDZApplication) CustomerSelectForWorkPlanActivity.this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadIntent();
        loadView();
        loadEvent();
    }

    /**
     * Runs on first start and on every return to the foreground, so the list is reloaded from the
     * first page after coming back from ProgressConstructionActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        programId = intent.getIntExtra("PROGRAM_ID", 0);
        // getIntArrayExtra gives null when the extra is absent, and that null is then what
        // getCustTypeSend returns while no type is chosen.
        custTypes = intent.getIntArrayExtra("CUSTTYPES");
        quoteId = intent.getLongExtra("SEND_QUOTEID", -1L);
    }

    /**
     * Sets up the help button, the customer-type popup and, for the work-plan program only, the
     * title popup and filters, then creates the adapter once from has its final value.
     */
    private void loadView() {
        //无帮助权限时隐藏右侧按钮
        if (right.checkUrl("P2") || right.checkUrl("P3")) {
            fl_right.setVisibility(View.VISIBLE);
        } else {
            fl_right.setVisibility(View.INVISIBLE);
        }
        //客户类型
        popCustTypeView = new PopCustTypeView(CustomerSelectForWorkPlanActivity.this);
        popupWindow = new PopupWindow(popCustTypeView);

        // The popup gets a background together with outside-touch and focus flags so a tap outside
        // it or the back key closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Only DDZPROGRAM_WORKPLAN is handled; any other program shows the default title with no
        // type popup and no filter, and from stays 0.
        switch (programId) {
            case DDZTypes.DDZPROGRAM_WORKPLAN:
                tv_title.setText("客户选择");
                iv_title.setVisibility(View.VISIBLE);
                from = 2;
                popCustTypeView.refreshCustTypes(CustType.getLstCustTypeWorkPlanSelect());
                loadPopEvent();
                initFilter(DDZTypes.DDZPROGRAM_WORKPLAN);
                break;
            default:
                break;
        }
        alv_customers = (AutoListView) findViewById(R.id.alv_customers);
        customerSelectAdapter = new CustomerSelectAdapter(CustomerSelectForWorkPlanActivity.this, lstCustomer, from);
        alv_customers.setAdapter(customerSelectAdapter);
    }

    private void loadEvent() {
        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Workplan opens help P2, inspection opens P3, and any other program makes the
                // button do nothing.
                if(programId==DDZTypes.DDZPROGRAM_WORKPLAN){
                    right.judgeHelpInfo(CustomerSelectForWorkPlanActivity.this, "P2");
                }else if(programId==DDZTypes.DDZPROGRAM_INSPECTION){
                    right.judgeHelpInfo(CustomerSelectForWorkPlanActivity.this, "P3");
                }

            }
        });

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a submit triggers a request, restarting from offset 0 with the current text;
        // onQueryTextChange returns false, so typing alone sends nothing.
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

        // Appends the next page; the offset comes from lstCustomer.size() inside
        // getCustomerGetlist.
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
                // Position 0 is not a customer, so list position n maps to lstCustomer index n-1;
                // a tap at position 3 opens lstCustomer.get(2).
                if(position!=0){
                    Customer customer = lstCustomer.get(position-1);
                    if(programId==DDZTypes.DDZPROGRAM_WORKPLAN){
                        Intent intent = new Intent(CustomerSelectForWorkPlanActivity.this, ProgressConstructionActivity.class);
                        intent.putExtra("CUSTOMER_TYPE", customer.custType);
                        intent.putExtra("CUSTOM_ID", customer.custId);
                        intent.putExtra("PRJTYPE", customer.prjType);
                        startActivity(intent);
                     }
                }
            }
        });
    }

    /**
     * Makes the filter button visible for any listType, but gives it a click handler and builds
     * the sections only for DDZPROGRAM_WORKPLAN.
     */
    private void initFilter(final int listType) {
        //点击筛选
        tv_screen.setVisibility(View.VISIBLE);
        if (listType == DDZTypes.DDZPROGRAM_WORKPLAN) {
            tv_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The submit callback is set again on each open, replacing the last one;
                    // submitting reloads from offset 0 with all values stored by the section
                    // callbacks.
                    popupFilterWindow.showAsDropDown(v, 0, 0);
                    popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                        @Override
                        public void onSubmit() {
                            //通过筛选值重新请求列表数据
                            getCustomerGetlist(0);
                            popupFilterWindow.dismiss();
                        }
                    });
                }
            });

            // 排序
            ArrayList<FilterData.Filter.ListData> listData = new ArrayList<FilterData.Filter.ListData>();
            // Sort options carry codes 0 to 3, and code 0 starts selected, matching the initial
            // orderItem of 0.
            listData.add(new FilterData.Filter.ListData("默认", 0, true));
            listData.add(new FilterData.Filter.ListData("要求施工时间", 1));
            listData.add(new FilterData.Filter.ListData("派工时间", 2));
            listData.add(new FilterData.Filter.ListData("最近修改时间", 3));

            FilterData.Filter filter = new FilterData.Filter("排序选择", FilterData.TYPE_SORT_CHOCE, listData, 0, new FilterData.Filter.SortSubmitCallback() {
                @Override
                public void onSubmit(FilterData.Filter.ListData listData, int sortType) {
                    orderItem = listData.code;
                    if (sortType == 0) {
                        orderType = 0;
                    } else {
                        orderType = 1;
                    }
                }
            });
            filterData.lstFilter.add(filter);

            // 施工状态
            ArrayList<FilterData.Filter.ListData> listData1 = new ArrayList<FilterData.Filter.ListData>();
            // Status codes are the strings "0" to "4"; "0" starts selected and equals the initial
            // value of status.
            listData1.add(new FilterData.Filter.ListData("全部", "0", true));
            listData1.add(new FilterData.Filter.ListData("待施工", "1"));
            listData1.add(new FilterData.Filter.ListData("今日待施工", "2"));
            listData1.add(new FilterData.Filter.ListData("明日待施工", "3"));
            listData1.add(new FilterData.Filter.ListData("后日待施工", "4"));
            FilterData.Filter filter1 = new FilterData.Filter("施工", FilterData.TYPE_LIST, listData1, new FilterData.Filter.ListSingleSubmitCallback() {
                @Override
                public void onSubmit(FilterData.Filter.ListData listData) {
                    status = listData.stCode;
                }
            });
            filterData.lstFilter.add(filter1);

            // 施工时间
            FilterData.Filter filter2 = new FilterData.Filter("施工时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
                @Override
                public void onSubmit(long startTimeV, long endTimeV) {
                    startTime = startTimeV;
                    endTime = endTimeV;
                }
            });
            filterData.lstFilter.add(filter2);

            // 派单日期
            FilterData.Filter filter3 = new FilterData.Filter("派单日期", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
                @Override
                public void onSubmit(long startTimeV, long endTimeV) {
                    dispatchStartTime = startTimeV;
                    dispatchEndTime = endTimeV;
                }
            });
            filterData.lstFilter.add(filter3);

            // 包含下级
            FilterData.Filter filter4 = new FilterData.Filter("包含下级", FilterData.TYPE_RADIO, true, new FilterData.Filter.RadioSubmitCallback() {
                @Override
                public void onSubmit(boolean b) {
                    if (b) {
                        onlyMySelf = 0;
                    } else {
                        onlyMySelf = 1;
                    }
                }
            });
            filterData.lstFilter.add(filter4);

            //数据请求接口（客户分类）
            getBasedataGet();

            // The popup view is built from filterData as it stands here; getBasedataGet's success
            // handler later inserts the classification section and calls refreshFilterData on this
            // view.
            popFilterView = new PopFilterView(this, filterData);
            popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
        }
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

    /**
     * Does nothing while the popup is already open; otherwise it sizes the popup to its content,
     * shows it under the title and sets a callback that stores the choice, closes the popup, shows
     * the type name as the title and reloads from offset 0.
     */
    private void showCustTypePopupWindow() {
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The x offset of -50 moves the popup 50 pixels to the left of the title's left edge.
            popupWindow.showAsDropDown(CustomerSelectForWorkPlanActivity.this.tv_title, -50, 0);//左移50
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    selectCustType = custType;
                    popupWindow.dismiss();

                    tv_title.setText(selectCustType.name);//显示选中的名字
                    getCustomerGetlist(0);

                }
            });
        }
    }

    /**
     * Decides the custType array sent with each list request: with no choice, or a choice whose
     * code is -1, the intent's custTypes are sent; a choice with code 5 sends {5}.
     */
    private int[] getCustTypeSend() {
        if (selectCustType == null) {
            return custTypes;
        }

        if (selectCustType.code == -1) {
            return custTypes;
        } else {
            return new int[]{selectCustType.code};
        }
    }

    //刷新列表
    private void loadInfo() {
        getCustomerGetlist(0);
    }

    // getType: 0 刷新, 1 加载更多
    private void getCustomerGetlist(final int getType) {
        Log.i("DDZTAG", "getCustomerGetlist " + getType);
        int start = 0;
        if (getType == 0) {
            start = 0;
        } else if (getType == 1) {
            // Loading more starts after the rows already shown: with 20 rows loaded the request
            // asks for start 20, count 10.
            start = lstCustomer.size();
        }

        CustomerGetlistSend send = new CustomerGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (getType == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.orderItem = orderItem;
        send.orderType = orderType;
        send.startTime = startTime;
        send.endTime = endTime;
        send.dispatchStartTime = dispatchStartTime;
        send.dispatchEndTime = dispatchEndTime;
        send.onlyMySelf = onlyMySelf;
        send.status = status;
        send.classify = classify;
        send.start = start;
        // Each request asks for ten rows, whether it reloads or loads more.
        send.count = 10;
        send.custType = getCustTypeSend();

        // Only the work-plan mode sends an explicit order; otherwise send.order is left as built.
        if (from == 2) {
            send.order = "DispatchTime desc";
        }

        String sendMsg = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerSelectForWorkPlanActivity.this, ddzCache.getEnterpriseUrl(), "/plan/getlist", sendMsg, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                CustomerGetlist customerGetlist = new Gson().fromJson(response, CustomerGetlist.class);
                // A nonzero rc leaves the list unchanged, ends its loading state and shows the
                // returned message.
                if (customerGetlist.rc == 0) {

                    ArrayList<Customer> customers = new ArrayList<Customer>();
                    // Each server customer is copied field by field into the adapter's Customer
                    // type; its process list is cleared before the server's steps are added, so it
                    // holds only this response's steps.
                    for (CustomerGetlist.Customer customItem : customerGetlist.customers) {
                        Customer customerTemp = new Customer();
                        customerTemp.custId = customItem.custId;
                        customerTemp.custName = customItem.custName;
                        customerTemp.prjType = customItem.prjType;
                        customerTemp.sex = customItem.sex;
                        customerTemp.custType = customItem.custType;
                        customerTemp.phoneNo = customItem.phoneNo;
                        customerTemp.salesman = customItem.salesman;
                        customerTemp.addr = customItem.addr;
                        customerTemp.addTime = customItem.addTime;
                        customerTemp.dispacthTime = customItem.dispacthTime;
                        customerTemp.finishTime = customItem.finishTime;
                        customerTemp.paymentInfo = customItem.paymentInfo;
                        customerTemp.processInfo = customItem.processInfo;
                        customerTemp.process.clear();
                        for (CustomerGetlist.Customer.Process processItem : customItem.process) {
                            Customer.Process processTemp = new Customer.Process();
                            processTemp.name = processItem.name;
                            processTemp.step = processItem.step;
                            processTemp.startTime = processItem.startTime;
                            processTemp.endTime = processItem.endTime;
                            processTemp.manager = processItem.manager;
                            customerTemp.process.add(processTemp);
                        }
                        customerTemp.updateTime = customItem.updateTime;
                        customers.add(customerTemp);
                    }

                    // A reload records the key it used in listKey and replaces all rows; a
                    // load-more keeps listKey and appends, so the rows stay consistent with one
                    // search text.
                    if (getType == 0) {
                        alv_customers.onRefreshComplete();
                        listKey = key;
                        lstCustomer.clear();
                        lstCustomer.addAll(customers);
                    } else if (getType == 1) {
                        alv_customers.onLoadComplete();
                        lstCustomer.addAll(customers);
                    }
                    // Receives the row count of this response alone, not the list's total size.
                    alv_customers.setResultSize(customers.size());

                    customerSelectAdapter.notifyDataSetChanged();
                } else {
                    if (getType == 0) {
                        alv_customers.onRefreshComplete();
                    } else if (getType == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(CustomerSelectForWorkPlanActivity.this, DDZResponseUtils.GetReCode(customerGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when a result with RESULT_OK arrives for request code 2; other
        // results are only passed to the superclass.
        if(resultCode==RESULT_OK&&requestCode==2){
            finish();
        }
    }

    //得到后台数据库的客户分类（用于筛选需要）
    private void getBasedataGet() {
        // Requests the customer-type base data, turns it into a single-choice classification
        // section and puts that section first in the filter popup; on a nonzero rc it only shows
        // the returned message.
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = BasedataTypes.BASEDATA_TYPE_CUSTTYPE;
        String sendMsg = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerSelectForWorkPlanActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get", sendMsg, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                BasedataGet recd = new Gson().fromJson(response, BasedataGet.class);
                if (recd.rc == 0) {

                    ArrayList<FilterData.Filter.ListData> listData1 = new ArrayList<FilterData.Filter.ListData>();
                    // The "全部" entry is listed first and starts selected, ahead of the server's
                    // entries in their returned order.
                    listData1.add(new FilterData.Filter.ListData("全部", "", true));
                    for (int i = 0; i < recd.datas.size(); i++) {
                        listData1.add(new FilterData.Filter.ListData(recd.datas.get(i).name, recd.datas.get(i).code));
                    }

                    FilterData.Filter filter = new FilterData.Filter("客户分类", FilterData.TYPE_LIST, listData1, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            classify = listData.stCode;
                        }
                    });
                    // Inserted at index 0 so classification appears above the sort section; a
                    // second success would insert another copy, since nothing removes an earlier
                    // one.
                    filterData.lstFilter.add(0, filter);

                    popFilterView.refreshFilterData(filterData);
                } else {
                    Toast.makeText(CustomerSelectForWorkPlanActivity.this, DDZResponseUtils.GetReCode(recd), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
