/*
 * Shows a searchable, pageable list of order demand requests for one customer and hands the tapped
 * one back to the caller. onCreate reads the customer id, builds the adapter over lstData, wires
 * the list and search events, then loads the first page. Refresh, search submit and reaching the
 * end of the list all go through getList, whose callback replaces or extends lstData and then
 * notifies the adapter. A tap puts the row's id and code on the launching intent and finishes with
 * RESULT_OK.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GeneralWholesalerGetOrderDemandListSend;
import com.landavel.bts.business.jasondata.GeneralWholesalerSelectOrderDemandList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.DDZTitleActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择可发货订货需求单界面
 */
public class GeneraWholesalerSelectOrderDemandActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing list owned by the adapter; getList only clears and appends to it, so it must not be
     * reassigned after loadView builds the adapter.
     */
    ArrayList<GeneralWholesalerSelectOrderDemandList.Req> lstData = new ArrayList<>();
    CommonATAAdapter<GeneralWholesalerSelectOrderDemandList.Req> adapter;

    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    private long custId;
    private long letteId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler_select_order_demand);
        x.view().inject(this);

        loadIntent();
        loadView();
        loadEvent();
        getList(0);
    }

    private void loadIntent() {
        // Defaults to 0 when the caller passed no CUST_ID; the value is sent unchanged with every
        // list request.
        custId = getIntent().getLongExtra("CUST_ID", 0);
    }

    private void loadView() {
        setTitleBarText("选择可发货订货需求单");
        adapter = new CommonATAAdapter<GeneralWholesalerSelectOrderDemandList.Req>
                (this, lstData, R.layout.item_general_wholesaler_select_order_demand_list) {
            @Override
            public void convert(ViewATAHolder holder, GeneralWholesalerSelectOrderDemandList.Req item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_linkman, item.linkman);
                // item.date is read as epoch milliseconds and shown as a day only, so the time of
                // day is dropped.
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.date),"yyyy-MM-dd"));
                holder.setText(R.id.tv_addr, item.addr);
                holder.setText(R.id.tv_remark, item.remark);
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header row, so data rows are offset by one: tapping
                // position 3 returns lstData.get(2).
                if (position < 1) {
                    return;
                }
                // The launching intent is reused as the result, so any extras the caller put on
                // it, such as CUST_ID, come back alongside ID and CODE.
                Intent intent = getIntent();
                intent.putExtra("ID", lstData.get(position - 1).id);
                intent.putExtra("CODE", lstData.get(position - 1).code);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query argument is ignored; getList reads the text from the view itself and
                // starts again from the first row.
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

    }

    private void getList(final int what) {
        // what is 0 for a full reload and 1 for the next page; paging starts at the count already
        // shown, so with 20 rows loaded the request asks for rows 20 to 29.
        int start = what == 1 ? lstData.size() : 0;
        GeneralWholesalerGetOrderDemandListSend send = new GeneralWholesalerGetOrderDemandListSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.start = start;
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.letteId = (int)letteId;
        send.custId = custId;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,getDdzCache().getEnterpriseUrl(),"/orderdemand/GetLetteList",data,new IGetJason() {
            @Override
            public void onSuccess(String json) {
                GeneralWholesalerSelectOrderDemandList list = new Gson().fromJson(json, GeneralWholesalerSelectOrderDemandList.class);
                if (list.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // The filter is recorded only when a reload succeeds, so later pages
                            // reuse the text these rows were fetched with.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(list.reqs);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(list.reqs);
                            break;
                        default:
                            break;
                    }
                    // Receives the size of this response only, not the running total of rows
                    // shown.
                    alv_data.setResultSize(list.reqs.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On a nonzero rc the refresh or load indicator is completed, so it stops
                    // spinning.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(GeneraWholesalerSelectOrderDemandActivity.this, DDZResponseUtils.GetReCode(list), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
