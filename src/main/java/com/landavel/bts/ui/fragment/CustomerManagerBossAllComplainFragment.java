/*
 * Lists the customers of a complaint report ten per page, with search, pull to refresh and load
 * more, and opens a customer's detail screen on tap. onCreate takes the starting search text from
 * the "KEY" argument. The first onCreateView finds the list, builds the adapter over lstClient,
 * loads the first page and then wires the listeners; later calls reuse the cached view. Every load
 * goes through getReportComplaindetail, which sends the report type from "ITEM_CODE",
 * searchContent and a paging offset to "/report/allcomplaindetail". Status 0 replaces lstClient
 * and status 1 appends to it.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.landavel.bts.business.jasondata.ReportAllComplaindetail;
import com.landavel.bts.business.jasondata.ReportAllComplaindetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZImageResourceIndexer;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customlist)
public class CustomerManagerBossAllComplainFragment extends DDZFragment {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Looked up with findViewById in loadView rather than injected, so it is set only after mView
     * is inflated.
     */
    AutoListView alv_custom;
    CommonATAAdapter<ReportAllComplaindetail.Customer> customerListAdapter;

    /**
     * Starts as the "KEY" argument and is sent as the request key; it also decides whether
     * closing the search reloads the list.
     */
    String searchContent;
    /**
     * Backing list shared by the adapter and the request callback, which refill it in place.
     */
    List<ReportAllComplaindetail.Customer> lstClient = new ArrayList<ReportAllComplaindetail.Customer>();
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // loadInfo runs before loadEvent, so the first request is sent before any list or search
        // listener is attached. A cached view skips all three calls.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadInfo();
            loadEvent();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        searchContent = getArguments().getString("KEY");
    }

    private void loadView() {
        alv_custom = (AutoListView) mView.findViewById(R.id.alv_custom);
        // Each row shows the customer type icon, name, address, an optional salesman and a date
        // range with an arrow.
        customerListAdapter = new CommonATAAdapter<ReportAllComplaindetail.Customer>(getActivity(), lstClient, R.layout.view_listline_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReportAllComplaindetail.Customer data, int position) {
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(data.custType));
                holder.setText(R.id.tv_content1, data.custName);
                holder.setText(R.id.tv_content2, data.addr);
                // tv_saleman is cleared when there is no salesman, so a reused row does not show
                // the previous customer's salesman.
                if (data.salesman != null && data.salesman.length() > 0) {
                    holder.setText(R.id.tv_saleman, "业务员:" + data.salesman);
                } else {
                    holder.setText(R.id.tv_saleman, "");
                }
                // addTime and finishTime are taken as milliseconds since the epoch. A row with
                // finishTime 0 shows only the start date; a positive finishTime appends " 至 " and
                // the end date.
                String createTimeStr = ATADateUtils.getStrTime(new Date(data.addTime), "yyyy-MM-dd");
                if (data.finishTime > 0) {
                    createTimeStr += " 至 " + ATADateUtils.getStrTime(new Date(data.finishTime), "yyyy-MM-dd");
                }

                holder.setText(R.id.tv_content3, createTimeStr);
                ImageView iv = (ImageView) holder.getView(R.id.iv_select);
                // The arrow gets fixed LinearLayout params of 16 by 30 pixels, set on every bind.
                iv.setLayoutParams(new LinearLayout.LayoutParams(16, 30));
                iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_arrow));

            }
        };
        alv_custom.setAdapter(customerListAdapter);
    }

    private void loadInfo() {
        getReportComplaindetail(0);
    }

    private void loadEvent() {
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                getReportComplaindetail(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
                getReportComplaindetail(0);
            }
        });
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position n maps to lstClient index n minus 1.
                ReportAllComplaindetail.Customer custTypeModel = lstClient.get(position-1);
                Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                // The customer type chooses the show type for the detail screen: CUSTOMERTYPE_DD
                // gives CLIENTSHOWTYPE_DD, CUSTOMERTYPE_ZY gives CLIENTSHOWTYPE_ZYK, and any other
                // type the base show type.
                if (custTypeModel.custType == DDZTypes.CUSTOMERTYPE_DD) {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
                } else if (custTypeModel.custType == DDZTypes.CUSTOMERTYPE_ZY) {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
                } else {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                }
                intent.putExtra("CUSTOM_ID", custTypeModel.custId);
                startActivity(intent);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Storing the text makes later refreshes and pages use it too; the reload then
                // starts again from the first row.
                searchContent = sav_search.getSearchviewText();
                getReportComplaindetail(0);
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
                // Closing the search reloads only when a search text is in effect, clearing it
                // first so the unfiltered list is fetched. When it is already null or empty,
                // nothing is requested.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {

                } else {
                    searchContent = "";
                    getReportComplaindetail(0);
                }
                return false;
            }
        });
    }

    // status: 0 refreshes the list, 1 appends the next page
    private void getReportComplaindetail(final int status) {
        // Offset: 0 for a refresh, otherwise the number of rows already shown; with 10 rows shown,
        // a load sends start 10 and count 10.
        int skip = 0;
        if (status == 1) {
            skip = lstClient.size();
        }
        Bundle bundle = getArguments();
        ReportAllComplaindetailSend sendModel = new ReportAllComplaindetailSend();
        sendModel.userId = ddzCache.getAccountEncryId();
        // The report type comes from the "ITEM_CODE" argument, defaulting to 0.
        sendModel.type = bundle.getInt("ITEM_CODE", 0);
        // Sent as it stands, so it is null when "KEY" was absent and no search has been submitted
        // or closed.
        sendModel.key = searchContent;
        sendModel.start = skip;
        sendModel.count = 10;
        String sendJson = sendModel.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/allcomplaindetail"
                , sendJson, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ReportAllComplaindetail response = new Gson().fromJson(json, ReportAllComplaindetail.class);
                if (response.rc == 0) {

                    ArrayList<ReportAllComplaindetail.Customer> customers = response.customers;
                    switch (status) {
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
                    // setResultSize gets the count of this page only, not the list total.
                    alv_custom.setResultSize(customers.size());
                    customerListAdapter.notifyDataSetChanged();
                }
                else {
                    // A non-zero rc ends only the indicator of the request that was made, keeps
                    // the shown rows and shows the mapped message in a toast.
                    if (status == 0) {
                        alv_custom.onRefreshComplete();
                    } else if (status == 1) {
                        alv_custom.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
