/*
 * Shows a paged, searchable list of acceptance customers that is filtered by status, and opens a
 * detail screen when a row is tapped. Each list request goes through getAcceptanceGetlist, which
 * posts the page offset, the status chosen in the filter popup and the search text to the
 * enterprise "/acceptance/getlist" endpoint. A tag of 0 replaces lstCustomer and a tag of 1
 * appends to it. The adapter reads lstCustomer directly, so every change to that list is followed
 * by notifyDataSetChanged. The status field and listKey are shared state: the filter callback
 * writes status, and a successful reload records the search text it used in listKey.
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

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AcceptanceGetlist;
import com.landavel.bts.business.jasondata.AcceptanceGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZImageResourceIndexer;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.AcceptanceDetailActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_acceptanced)
public class AcceptancedFragment extends DDZFragment {

    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    /**
     * Backs the adapter as the same instance, so it is cleared and refilled in place and never
     * replaced.
     */
    ArrayList<AcceptanceGetlist.Customer> lstCustomer;
    /** Search text that the rows currently in lstCustomer were loaded with. */
    private String listKey;
    CommonATAAdapter<AcceptanceGetlist.Customer> customerCommonATAAdapter;
    private View mView;


    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Holds the filter definitions. It starts empty and is filled once by initFilter, which uses
     * its size as the "already built" check.
     */
    private FilterData filterData = new FilterData();

    /**
     * Status code sent with every list request. It starts as "0", which matches the filter entry
     * that is selected by default, and it changes only when a filter entry is submitted.
     */
    private String status = "0";//筛选的条件



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across onCreateView calls, so injection and adapter setup
        // happen only the first time.
        if (mView == null)
        {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }

        // A reused view may still be attached to the container it was last placed in. Android will
        // not add a view that already has a parent, so it is detached before being returned.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }

        // These calls run on every onCreateView: the listeners are re-registered, the first page
        // is reloaded, and initFilter returns early once the filter exists.
        loadEvent();
        loadInfo();

        initFilter();

        return mView;
    }

    private void loadView() {
        lstCustomer = new ArrayList<>();

        customerCommonATAAdapter = new CommonATAAdapter<AcceptanceGetlist.Customer>(getActivity(), lstCustomer, R.layout.view_listline_acceptance_customer) {
            @Override
            public void convert(ViewATAHolder holder, AcceptanceGetlist.Customer customer, int position) {
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(customer.custType));
                holder.setText(R.id.tv_name, customer.custName);
                holder.setText(R.id.tv_address, customer.addr);
                // addTime is treated as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setText(DDZTypes.getAcceptanceStatus(customer.status));
                // The status text and its colour both come from DDZTypes, keyed by the same status
                // value.
                tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(customer.status)));

                // The manager, checker and salesman rows are shown when a name is present and
                // hidden otherwise, so a recycled row does not keep an earlier customer's names.
                if (customer.managerName != null && customer.managerName.length() > 0) {
                    holder.setViewVisible(R.id.ll_manager, View.VISIBLE);
                    holder.setText(R.id.tv_manager, "项目经理: " + customer.managerName);
                } else {
                    holder.setViewVisible(R.id.ll_manager, View.GONE);
                    holder.setText(R.id.tv_manager, "");
                }

                if (customer.checkerName != null && customer.checkerName.length() > 0) {
                    holder.setViewVisible(R.id.ll_checker, View.VISIBLE);
                    holder.setText(R.id.tv_checker, "项目监理: " + customer.checkerName);
                } else {
                    holder.setViewVisible(R.id.ll_checker, View.GONE);
                    holder.setText(R.id.tv_checker, "");
                }

                if (customer.salesmanName != null && customer.salesmanName.length() > 0) {
                    holder.setViewVisible(R.id.ll_salesman, View.VISIBLE);
                    holder.setText(R.id.tv_salesman, "业务员: " + customer.salesmanName);
                } else {
                    holder.setViewVisible(R.id.ll_salesman, View.GONE);
                    holder.setText(R.id.tv_salesman, "");
                }

                // Blank step names clear the text so that recycled rows show nothing, but the row
                // itself is not hidden the way the name rows are.
                if (!ATAStringUtils.isNullOrEmpty(customer.stepName)) {
                    holder.setText(R.id.tv_step_name, "阶段完工:" + customer.stepName);
                } else {
                    holder.setText(R.id.tv_step_name, "");
                }
            }
        };
        alv_customers.setAdapter(customerCommonATAAdapter);
    }

    private void loadInfo() {
        getAcceptanceGetlist(0);
    }

    private void loadEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting a search reloads from offset 0 with the current search text and the
                // current status.
                getAcceptanceGetlist(0);


                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });



        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The submit callback is set again on each click. Only the last one set is the
                // active callback, and it triggers a reload.
                popupFilterWindow.showAsDropDown(v, 0, 0);

                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {

                        // At this point status has already been updated by the list filter's
                        // callback, so the reload requests the newly chosen status from offset 0.
                        getAcceptanceGetlist(0);

                        popupFilterWindow.dismiss();
                    }
                });

            }
        });

        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAcceptanceGetlist(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAcceptanceGetlist(0);
            }
        });
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and any other position p maps to lstCustomer index p - 1.
                // Tapping the row at position 3 opens lstCustomer.get(2).
                if (isClicked && position != 0) {
                    AcceptanceGetlist.Customer customer = lstCustomer.get(position - 1);
                    Intent i = new Intent(getActivity(), AcceptanceDetailActivity.class);
                    i.putExtra("ID", customer.id);
                    i.putExtra("ACCEPTANCE_STATUS", customer.status);
                    i.putExtra("PRJTYPE", customer.prjType);
                    startActivity(i);
                    // Clearing isClicked stops further taps from starting another detail screen
                    // until the flag is set true again.
                    isClicked = false;
                }
            }
        });
    }

    private void initFilter() {

        // Building the filter only when lstFilter is empty keeps repeated onCreateView calls from
        // adding a duplicate filter or creating a second popup.
        if (filterData.lstFilter.size() == 0)
        {
            ArrayList<FilterData.Filter.ListData> datas = new ArrayList<>();
            datas.add(new FilterData.Filter.ListData("全部", "0", true));
            datas.add(new FilterData.Filter.ListData("待审批", "10"));
            datas.add(new FilterData.Filter.ListData("审批中", "1"));
            datas.add(new FilterData.Filter.ListData("已审批", "2"));
            datas.add(new FilterData.Filter.ListData("已完成", "20"));
            datas.add(new FilterData.Filter.ListData("驳回", "-1"));
            // The single-choice callback only stores the chosen entry's code in status. It does
            // not trigger the reload.
            FilterData.Filter sFilter = new FilterData.Filter("施工", FilterData.TYPE_LIST, datas, new FilterData.Filter.ListSingleSubmitCallback() {
                @Override
                public void onSubmit(FilterData.Filter.ListData listData) {
                    status = listData.stCode;
                }
            });
            filterData.lstFilter.add(sFilter);

            popFilterView = new PopFilterView(getActivity(), filterData);
            popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
        }
    }


    // mLoadTag: 0 reloads the list, 1 appends the next page
    private void getAcceptanceGetlist(final int mLoadTag){
        Log.i("DDZTAG", "getAcceptanceGetlist " + mLoadTag);
        // The offset for paging is the number of rows already held. With 20 rows loaded, a load
        // request asks for start 20 and count 10.
        int start = 0;
        if (mLoadTag == 1) {
            start = lstCustomer.size();
        }
        AcceptanceGetlistSend acceptanceGetlistSend = new AcceptanceGetlistSend();
        acceptanceGetlistSend.userId = ddzCache.getAccountEncryId();
        acceptanceGetlistSend.start = start;
        acceptanceGetlistSend.count = 10;
        acceptanceGetlistSend.status = status;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (mLoadTag == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        acceptanceGetlistSend.key = key;
        String json = acceptanceGetlistSend.getJsonString();

        // Only a success callback is supplied here, so nothing in this method reacts to a
        // transport failure.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/acceptance/getlist", json, new IGetJason() {
            @Override
            public void onSuccess(String backValues) {
                AcceptanceGetlist acceptanceGetlist = new Gson().fromJson(backValues, AcceptanceGetlist.class);
                // A nonzero rc leaves the list unchanged, completes the refresh or load indicator
                // and shows the server's message.
                if(acceptanceGetlist.rc == 0) {
                    // The refresh or load indicator is completed according to which kind of
                    // request this was, before the list changes.
                    switch (mLoadTag) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            // The text is recorded only once the reload succeeds, so later pages
                            // reuse the filter that produced the rows now on screen.
                            listKey = key;
                            // Clearing the list before adding the new rows means a reload replaces
                            // stale rows instead of adding to them.
                            lstCustomer.clear();
                            lstCustomer.addAll(acceptanceGetlist.customers);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            lstCustomer.addAll(acceptanceGetlist.customers);
                            break;
                    }
                    // Passes the number of rows in this response alone, not the total held, to the
                    // list view.
                    alv_customers.setResultSize(acceptanceGetlist.customers.size());
                    customerCommonATAAdapter.notifyDataSetChanged();
                } else {
                    if(mLoadTag == 0) {
                        alv_customers.onRefreshComplete();
                    } else if(mLoadTag == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(acceptanceGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
