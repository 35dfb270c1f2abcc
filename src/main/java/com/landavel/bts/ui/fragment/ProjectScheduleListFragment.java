/*
 * Shows a paged list of customers fetched from the enterprise server's "/plan/getlist" endpoint,
 * with a search box, pull-to-refresh, load-more and a popup filter panel. The root view is
 * inflated once and reused. Each onResume reloads the first page, and the first resume also builds
 * the filter panel, which asynchronously requests base data to add a "客户分类" filter at the front.
 * Filter callbacks only store choices in fields, and getCustomerGetlist reads all of those fields
 * when it builds each request. Tapping a row opens ProgressConstructionActivity only when
 * programId equals DDZTypes.DDZPROGRAM_WORKPLAN.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CustomerGetlist;
import com.landavel.bts.business.jasondata.CustomerGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.Customer;
import com.landavel.bts.ui.adapter.CustomerSelectAdapter;
import com.landavel.bts.ui.form.ProgressConstructionActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_project_schedule_list)
public class ProjectScheduleListFragment extends DDZFragment {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    AutoListView alv_customers;

    /**
     * Read from the "PROGRAM_ID" argument in loadIntent; the item click handler compares it to
     * decide whether a tap opens a screen.
     */
    int programId = 0;
    int[] custTypes = new int[]{};
    /**
     * The adapter is built over this same list object, so reloads clear and refill it in place
     * rather than replacing it, and then notify the adapter.
     */
    ArrayList<Customer> lstCustomer = new ArrayList<>();
    CustomerSelectAdapter customerSelectAdapter;
    /** Search text that the rows currently in lstCustomer were loaded with. */
    private String listKey;

    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Holds the stCode of the "施工进度" filter; getCustomerGetlist maps "0" to types {4,5,6} and "1",
     * "2", "3" to {4}, {5}, {6}.
     */
    private String filterCustType = "0";
    /**
     * Set by the sort filter: 0 when the descending sort choice is submitted, 1 otherwise.
     */
    private int orderType;
    /**
     * Code of the chosen sort item, 0 to 3 as listed in initFilter.
     */
    private int orderItem;
    /**
     * The four time fields stay 0 until a date range is submitted in the filter panel, and they
     * are sent as they are.
     */
    private long startTime;
    private long endTime;
    private long dispatchStartTime;
    private long dispatchEndTime;
    private int onlyMySelf = 0;//0-包含下级， 1-仅自己，余值无意义
    /**
     * The stCode of the "施工" filter, "0" to "4"; it starts at "0", which matches that filter's
     * default item.
     */
    private String status = "0";
    /**
     * Null until an item of the "客户分类" filter is submitted.
     */
    private String classify;
    /**
     * Shared with PopFilterView. getBasedataGet checks and inserts at index 0, so the order of
     * lstFilter matters.
     */
    private FilterData filterData = new FilterData();
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate, read arguments and wire listeners only on the first call; later calls return
        // the same view, which keeps the loaded rows and filter state.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadIntent();
            loadView();
            loadEvent();
        }
        // The cached view may still be attached to an earlier container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadIntent() {
        // getArguments must be non-null. A missing "PROGRAM_ID" gives 0 and a missing "CUSTTYPES"
        // gives null.
        programId = getArguments().getInt("PROGRAM_ID", 0);
        custTypes = getArguments().getIntArray("CUSTTYPES");
    }

    private void loadEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting reloads page 0 with the typed text; that text becomes listKey once
                // the response succeeds.
                getCustomerGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search box also reloads page 0, using whatever text the view then
                // reports.
                getCustomerGetlist(0);
                return true;
            }
        });

        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends the next page, starting at the current row count.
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
                // position 0 is the list header
                if (position != 0) {
                    // List positions are shifted by the header, so position 3 maps to lstCustomer
                    // index 2.
                    Customer customer = lstCustomer.get(position - 1);
                    if (programId == DDZTypes.DDZPROGRAM_WORKPLAN) {
                        Intent intent = new Intent(getContext(), ProgressConstructionActivity.class);
                        intent.putExtra("CUSTOMER_TYPE", customer.custType);
                        intent.putExtra("CUSTOM_ID", customer.custId);
                        intent.putExtra("PRJTYPE", customer.prjType);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void loadView() {
        // alv_customers is looked up by hand rather than injected, so loadView must run before
        // loadEvent, which registers listeners on it.
        alv_customers = (AutoListView) mView.findViewById(R.id.alv_customers);
        customerSelectAdapter = new CustomerSelectAdapter(getContext(), lstCustomer, 2);
        alv_customers.setAdapter(customerSelectAdapter);
    }

    @Override
    public void onResume() {
        // Reloading on every resume refreshes the first page, for example after returning from the
        // progress screen.
        super.onResume();
        loadInfo();
        // The null check builds the filters only once; without it, each resume would append
        // another copy of every filter to filterData.
        if (popFilterView == null) {
            initFilter(7);
        }
    }

    private void initFilter(int module) {
        // Only module 7 builds filters; any other value just makes tv_screen visible.
        tv_screen.setVisibility(View.VISIBLE);

        if (module == 7) {
            tv_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The submit callback is set again each time the panel opens. Submitting
                    // reloads page 0 with whatever values the individual filter callbacks have
                    // stored, then closes the popup.
                    popupFilterWindow.showAsDropDown(v, 0, 0);
                    popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                        @Override
                        public void onSubmit() {
                            getCustomerGetlist(0);
                            popupFilterWindow.dismiss();
                        }
                    });
                }
            });

            ArrayList<FilterData.Filter.ListData> lsItem = new ArrayList<>();
            // These string codes become filterCustType; the first item is marked as selected,
            // matching the field's initial "0".
            lsItem.add(new FilterData.Filter.ListData("全部", "0", true));
            lsItem.add(new FilterData.Filter.ListData("待开工", "1"));
            lsItem.add(new FilterData.Filter.ListData("施工中", "2"));
            lsItem.add(new FilterData.Filter.ListData("已完工", "3"));
            FilterData.Filter filter = new FilterData.Filter("施工进度", FilterData.TYPE_LIST, lsItem, new FilterData.Filter.ListSingleSubmitCallback() {
                @Override
                public void onSubmit(FilterData.Filter.ListData item) {
                    filterCustType = item.stCode;
                }
            });
            filterData.lstFilter.add(filter);

            ArrayList<FilterData.Filter.ListData> lsSort = new ArrayList<>();
            // These integer codes become orderItem; "默认" (0) starts selected, matching orderItem's
            // default of 0.
            lsSort.add(new FilterData.Filter.ListData("默认", 0, true));
            lsSort.add(new FilterData.Filter.ListData("要求施工时间", 1));
            lsSort.add(new FilterData.Filter.ListData("派工时间", 2));
            lsSort.add(new FilterData.Filter.ListData("最近修改时间", 3));
            // Starts with the descending choice, which the callback maps to orderType 0, the
            // field's default.
            FilterData.Filter filterSort = new FilterData.Filter("排序选择", FilterData.TYPE_SORT_CHOCE, lsSort, FilterData.SORT_CHOCE_DESC, new FilterData.Filter.SortSubmitCallback() {
                @Override
                public void onSubmit(FilterData.Filter.ListData item, int sort) {
                    orderItem = item.code;
                    if (sort == FilterData.SORT_CHOCE_DESC)
                        orderType = 0;
                    else
                        orderType = 1;
                }
            });
            filterData.lstFilter.add(filterSort);

            ArrayList<FilterData.Filter.ListData> lsConstruction = new ArrayList<>();
            lsConstruction.add(new FilterData.Filter.ListData("全部", "0", true));
            lsConstruction.add(new FilterData.Filter.ListData("待施工", "1"));
            lsConstruction.add(new FilterData.Filter.ListData("今日待施工", "2"));
            lsConstruction.add(new FilterData.Filter.ListData("明日待施工", "3"));
            lsConstruction.add(new FilterData.Filter.ListData("后日待施工", "4"));
            FilterData.Filter filterConstruction = new FilterData.Filter("施工", FilterData.TYPE_LIST, lsConstruction, new FilterData.Filter.ListSingleSubmitCallback() {
                @Override
                public void onSubmit(FilterData.Filter.ListData item) {
                    status = item.stCode;
                }
            });
            filterData.lstFilter.add(filterConstruction);

            // A date filter reports a start and end as longs, and they are stored unchanged for
            // the next request.
            FilterData.Filter filterStartTime = new FilterData.Filter("施工时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
                @Override
                public void onSubmit(long start, long end) {
                    startTime = start;
                    endTime = end;
                }
            });
            filterData.lstFilter.add(filterStartTime);

            FilterData.Filter filterDispatchTime = new FilterData.Filter("派单日期", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
                @Override
                public void onSubmit(long start, long end) {
                    dispatchStartTime = start;
                    dispatchEndTime = end;
                }
            });
            filterData.lstFilter.add(filterDispatchTime);

            // The radio starts checked, matching onlyMySelf's default of 0; unchecking it gives 1.
            FilterData.Filter filterOnlyLook = new FilterData.Filter("包含下级", FilterData.TYPE_RADIO, true, new FilterData.Filter.RadioSubmitCallback() {
                @Override
                public void onSubmit(boolean isChecked) {
                    if (isChecked)
                        onlyMySelf = 0;
                    else
                        onlyMySelf = 1;
                }
            });
            filterData.lstFilter.add(filterOnlyLook);

            // The request is asynchronous, and its success callback calls
            // popFilterView.refreshFilterData, which relies on the popup being created on the next
            // line.
            getBasedataGet();
            popFilterView = new PopFilterView(getActivity(), filterData);
            // The tv_screen click listener shows this window and dismisses it on submit.
            popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
        }
    }

    private void loadInfo() {
        getCustomerGetlist(0);
    }

    /**
     * A pageAction of 0 replaces the list and 1 appends a page; the listeners and loadInfo only
     * pass these two values.
     */
    private void getCustomerGetlist(final int pageAction) {
        Log.i("DDZTAG", "getCustomerGetlist " + pageAction);
        int start = 0;
        // For example, with 20 rows shown, a load-more sends start 20 and count 10, which asks for
        // the next ten rows.
        if (pageAction == 1) {
            start = lstCustomer.size();
        }
        CustomerGetlistSend customerGetlistSend = new CustomerGetlistSend();
        customerGetlistSend.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (pageAction == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        customerGetlistSend.key = key;
        // Only the codes "0" to "3" set custType here.
        if (filterCustType.equals("0"))
            customerGetlistSend.custType = new int[]{4, 5, 6};
        else if (filterCustType.equals("1"))
            customerGetlistSend.custType = new int[]{4};
        else if (filterCustType.equals("2"))
            customerGetlistSend.custType = new int[]{5};
        else if (filterCustType.equals("3"))
            customerGetlistSend.custType = new int[]{6};

        customerGetlistSend.orderItem = orderItem;
        customerGetlistSend.orderType = orderType;
        customerGetlistSend.startTime = startTime;
        customerGetlistSend.endTime = endTime;
        customerGetlistSend.dispatchStartTime = dispatchStartTime;
        customerGetlistSend.dispatchEndTime = dispatchEndTime;
        customerGetlistSend.onlyMySelf = onlyMySelf;
        customerGetlistSend.status = status;
        customerGetlistSend.classify = classify;
        customerGetlistSend.start = start;
        // The page size is fixed at 10. The order string is sent alongside the orderItem and
        // orderType fields.
        customerGetlistSend.count = 10;
        customerGetlistSend.order = "DispatchTime desc";
        String sendData = customerGetlistSend.getJsonString();
        // Only onSuccess is implemented, so every list update and every end of the loading state
        // happens inside it.
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/plan/getlist", sendData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String rsJson) {
                        Gson gson = new Gson();
                        CustomerGetlist customerGetlist = gson.fromJson(rsJson, CustomerGetlist.class);
                        // An rc of 0 is success. Each server customer is copied field by field
                        // into an adapter Customer, including its process steps.
                        if (customerGetlist.rc == 0) {
                            ArrayList<Customer> lstCustomerTemp = new ArrayList<>();
                            for (CustomerGetlist.Customer customer : customerGetlist.customers) {
                                Customer data = new Customer();
                                data.custId = customer.custId;
                                data.custName = customer.custName;
                                data.prjType = customer.prjType;
                                data.sex = customer.sex;
                                data.custType = customer.custType;
                                data.phoneNo = customer.phoneNo;
                                data.salesman = customer.salesman;
                                data.addr = customer.addr;
                                data.addTime = customer.addTime;
                                data.dispacthTime = customer.dispacthTime;
                                data.finishTime = customer.finishTime;
                                data.paymentInfo = customer.paymentInfo;
                                data.processInfo = customer.processInfo;
                                // The copied process steps are the server's steps; the list is
                                // cleared before they are added, so data.process holds only the
                                // steps for this customer.
                                data.process.clear();
                                for (CustomerGetlist.Customer.Process process : customer.process) {
                                    Customer.Process process1 = new Customer.Process();
                                    process1.name = process.name;
                                    process1.step = process.step;
                                    process1.startTime = process.startTime;
                                    process1.endTime = process.endTime;
                                    process1.manager = process.manager;
                                    data.process.add(process1);
                                }
                                data.updateTime = customer.updateTime;

                                lstCustomerTemp.add(data);
                            }
                            // Both a successful response and a nonzero rc end the list's loading or
                            // refreshing state. A nonzero rc shows a toast and leaves the list
                            // unchanged.
                            switch (pageAction) {
                                case 1:
                                    // Load-more appends the new rows after the existing ones
                                    // without touching listKey.
                                    alv_customers.onLoadComplete();
                                    lstCustomer.addAll(lstCustomerTemp);
                                    break;
                                case 0:
                                    alv_customers.onRefreshComplete();
                                    // listKey is set only after a successful reload, so later
                                    // pages keep using the text the shown rows were loaded with.
                                    listKey = key;
                                    // The list is cleared and refilled rather than reassigned,
                                    // because the adapter still holds this same list object.
                                    lstCustomer.clear();
                                    lstCustomer.addAll(lstCustomerTemp);
                                    break;
                            }
                            // Receives the size of this page only, not the total, for example 10
                            // for a full page or 3 for a short last page.
                            alv_customers.setResultSize(lstCustomerTemp.size());
                            customerSelectAdapter.notifyDataSetChanged();
                        } else {
                            if (pageAction == 0) {
                                alv_customers.onRefreshComplete();
                            } else if (pageAction == 1) {
                                alv_customers.onLoadComplete();
                            }
                            // Shows the message that DDZResponseUtils.GetReCode builds from the
                            // response.
                            Toast.makeText(getContext(), DDZResponseUtils.GetReCode(customerGetlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Fetches customer-type base data (BASEDATA_TYPE_CUSTTYPE) to build the "客户分类" filter shown at
     * the top of the panel.
     */
    private void getBasedataGet() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = BasedataTypes.BASEDATA_TYPE_CUSTTYPE;
        String jsonString = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/basedata/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String rsJson) {
                Gson gson = new Gson();
                BasedataGet basedataGet = gson.fromJson(rsJson, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    // The name check on the first filter keeps the classification filter from
                    // being inserted a second time.
                    if (!filterData.lstFilter.get(0).name.equals("客户分类")) {
                        ArrayList<FilterData.Filter.ListData> lsItem = new ArrayList<>();
                        // The "全部" item has an empty code, so choosing it sets classify to ""
                        // instead of leaving it null.
                        lsItem.add(new FilterData.Filter.ListData("全部", "", true));
                        for (int i = 0; i < basedataGet.datas.size(); i++) {
                            lsItem.add(new FilterData.Filter.ListData(basedataGet.datas.get(i).name, basedataGet.datas.get(i).code));
                        }
                        FilterData.Filter filterClassify = new FilterData.Filter("客户分类", FilterData.TYPE_LIST, lsItem, new FilterData.Filter.ListSingleSubmitCallback() {
                            @Override
                            public void onSubmit(FilterData.Filter.ListData item) {
                                classify = item.stCode;
                            }
                        });
                        // Inserting at index 0 puts the filter first, which is the position the
                        // check above looks at.
                        filterData.lstFilter.add(0, filterClassify);
                        // The popup is given the updated filterData so that the new filter is
                        // shown.
                        popFilterView.refreshFilterData(filterData);
                    }
                } else {
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
