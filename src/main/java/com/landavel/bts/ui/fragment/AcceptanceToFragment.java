/*
 * Lists customers with pending acceptance, filtered by a "TYPE" argument and the search text, in
 * pages of 10. A reload through getAcceptanceTodolistSend(0) starts at 0 and replaces lstCustomer.
 * It runs on each resume, on search submit, on closing the search and on pull-to-refresh.
 * Load-more calls getAcceptanceTodolistSend(1), which requests from the current list size and
 * appends. The adapter is bound to the same lstCustomer instance, so the list is always changed in
 * place and then notifyDataSetChanged is called. Tapping a row opens AcceptanceDetailActivity with
 * that customer's ids.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AcceptanceTodolist;
import com.landavel.bts.business.jasondata.AcceptanceTodolistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZImageResourceIndexer;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AcceptanceDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 待办验收列表
 */
@ContentView(R.layout.fragment_toacceptance)
public class AcceptanceToFragment extends DDZFragment {
    /**
     * List type from arguments, default 0. It is sent with every request, and when it is 1 the
     * rows also show the step name.
     */
    private int type = 0;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;

    /**
     * Holds a reference to lstCustomer, which is why the list is cleared and refilled rather than
     * replaced.
     */
    CommonATAAdapter<AcceptanceTodolist.Customer> customerCommonATAAdapter;

    ArrayList<AcceptanceTodolist.Customer> lstCustomer;

    /** Search text that the rows currently in lstCustomer were loaded with. */
    private String listKey;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments and the adapter are set up once per inflated view. The listeners in loadEvent
        // are set again on every call.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadIntent();
            loadView();
        }
        ViewGroup vg = (ViewGroup) mView.getParent();
        if (vg != null) {
            vg.removeView(mView);
        }

        loadEvent();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the first page each time the fragment resumes, for example
        // after returning from the detail screen.
        loadInfo();
    }

    private void loadIntent() {
        type = getArguments().getInt("TYPE", 0);
    }

    private void loadView() {
        lstCustomer = new ArrayList<>();
        customerCommonATAAdapter = new CommonATAAdapter<AcceptanceTodolist.Customer>(getActivity(), lstCustomer, R.layout.view_listline_acceptance_customer) {
            @Override
            public void convert(ViewATAHolder holder, AcceptanceTodolist.Customer customer, int position) {
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(customer.custType));
                holder.setText(R.id.tv_name, customer.custName);
                holder.setText(R.id.tv_address, customer.addr);
                // addTime is treated as epoch milliseconds and formatted as a date only.
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd"));
                // Optional rows are shown when a name is present and hidden otherwise, so a
                // recycled row does not keep the visibility and text left by an earlier customer.
                if(customer.managerName != null && customer.managerName.length() > 0){
                    holder.setViewVisible(R.id.ll_manager, View.VISIBLE);
                    holder.setText(R.id.tv_manager, "项目经理: " + customer.managerName);
                } else {
                    holder.setViewVisible(R.id.ll_manager, View.GONE);
                    holder.setText(R.id.tv_manager, "");
                }
                if(customer.checkerName != null && customer.checkerName.length() > 0){
                    holder.setViewVisible(R.id.ll_checker, View.VISIBLE);
                    holder.setText(R.id.tv_checker, "项目监理: " + customer.checkerName);
                } else {
                    holder.setViewVisible(R.id.ll_checker, View.GONE);
                    holder.setText(R.id.tv_checker, "");
                }
                if(customer.salesmanName != null && customer.salesmanName.length() > 0){
                    holder.setViewVisible(R.id.ll_salesman, View.VISIBLE);
                    holder.setText(R.id.tv_salesman, "业务员: " + customer.salesmanName);
                } else {
                    holder.setViewVisible(R.id.ll_salesman, View.GONE);
                    holder.setText(R.id.tv_salesman, "");
                }
                // The step name text is written only for type 1.
                if(type == 1){
                    holder.setText(R.id.tv_step_name, "阶段完工:"+ customer.stepName);
                }
            }
        };
        alv_customers.setAdapter(customerCommonATAAdapter);
    }

    private void loadInfo() {
        getAcceptanceTodolistSend(0);
    }

    private void loadEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting restarts from the first page. onQueryTextChange returns false, so
                // typing alone sends no request.
                getAcceptanceTodolistSend(0);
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
                // Closing the search reloads the first page with whatever text the view then
                // reports.
                getAcceptanceTodolistSend(0);
                return true;
            }
        });
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends the next page after the rows already shown.
                getAcceptanceTodolistSend(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAcceptanceTodolistSend(0);
            }
        });
        // 第0行为列表头部，数据从第1行开始
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is cleared after an activity is started, so further taps do nothing
                // until it is set again. Position 0 is skipped as the header.
                if (isClicked && position != 0) {
                    // Position 3 in the list view maps to lstCustomer index 2.
                    int arrayNumber = position - 1;
                    AcceptanceTodolist.Customer customer = lstCustomer.get(arrayNumber);
                    Intent intent = new Intent(getActivity(), AcceptanceDetailActivity.class);
                    intent.putExtra("CUSTOM_ID", customer.custId);
                    intent.putExtra("ACCEPTANCE_STATUS", customer.status);
                    intent.putExtra("INSPECTION_ID", customer.planDetailId);
                    intent.putExtra("PRJTYPE", customer.prjType);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    /**
     * what 0 reloads from the start, and what 1 fetches the next page. Other values send a
     * request, but a successful response changes no rows.
     */
    private void getAcceptanceTodolistSend(final int what) {
        Log.i("DDZTAG", "AcceptanceTodolistSend " + what);
        int sendstart = 0;

        if (what == 1) {
            // With 20 rows loaded, the next request asks for rows from start 20, count 10.
            sendstart = lstCustomer.size();
        }

        AcceptanceTodolistSend jasonObj = new AcceptanceTodolistSend();
        jasonObj.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        jasonObj.key = key;
        jasonObj.type = type;
        jasonObj.start = sendstart;
        // Page size of each request.
        jasonObj.count = 10;
        String jo = jasonObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/acceptance/todolist", jo, new IGetJason() {
            @Override
            public void onSuccess(String retString) {
                AcceptanceTodolist acceptanceTodolist = new Gson().fromJson(retString, AcceptanceTodolist.class);
                if (acceptanceTodolist.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            // listKey is updated only after a successful reload, so later pages
                            // keep using the filter of the list on screen.
                            listKey = key;
                            lstCustomer.clear();
                            lstCustomer.addAll(acceptanceTodolist.customers);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            lstCustomer.addAll(acceptanceTodolist.customers);
                            break;
                        default:
                            break;
                    }
                    // The number of rows in this response is passed to the list view, together
                    // with the completion call above.
                    alv_customers.setResultSize(acceptanceTodolist.customers.size());
                    customerCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On failure, only the indicator that this request started is completed, and
                    // lstCustomer is left unchanged.
                    if (what == 0) {
                        alv_customers.onRefreshComplete();
                    } else if (what == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(acceptanceTodolist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
