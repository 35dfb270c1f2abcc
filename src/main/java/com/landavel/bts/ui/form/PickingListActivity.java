/*
 * Lists picking slips in a pull-to-refresh list that pages in blocks of 10 and can be filtered by
 * a search text. Tapping a slip ends the screen and returns its id to the caller as an RESULT_OK
 * result under the "ID" extra. pickList backs the adapter. A refresh or search submit replaces its
 * contents, and scrolling to the bottom appends the next page, starting at its current size.
 * listKey holds the search text of the rows shown, so later pages keep using that filter.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PickingListGet;
import com.landavel.bts.business.jasondata.PickingListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PickingListActivity extends DDZTitleActivity {
    @ViewInject(R.id.rsv_list)
    RecycleSwipeView rsv_list;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    CommonSwipeRecycleViewAdapter<PickingListGet.Picking> adapter;
    ArrayList<PickingListGet.Picking> pickList = new ArrayList<>();
    /** Search text that the rows currently in pickList were loaded with. */
    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picking_list);
        x.view().inject(this);
        intView();
        initEvent();
    }

    private void intView() {
        setTitleBarText("领料单列表");
        // The first request is sent before the adapter exists. Its response handler uses adapter,
        // which is assigned just below while the request is still in flight.
        getPickList(0);
        adapter = new CommonSwipeRecycleViewAdapter<PickingListGet.Picking>(this, pickList, R.layout.item_pick_info) {
            @Override
            public void convert(ViewHolder holder, final PickingListGet.Picking picking, int position) {
                holder.setText(R.id.tv_code, picking.code);
                holder.setText(R.id.tv_partsApplyCode, picking.partsApplyCode);
                holder.setText(R.id.tv_storename, picking.storeName);
                holder.setText(R.id.tv_person, picking.userName);
                holder.setText(R.id.tv_pickingUserName, picking.pickingUserName);
                // pickingOutTime is read as epoch milliseconds through new Date(long) and shown as
                // date, hours and minutes.
                holder.setText(R.id.tv_time,ATADateUtils.getStrTime(new Date(picking.pickingOutTime),"yyyy-MM-dd HH:mm"));
                // Choosing a row hands the slip's id back to the calling screen and closes this
                // one. There is no detail view here.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("ID",picking.id);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        };
        rsv_list.setAdapter(adapter);
    }

    private void initEvent() {
        rsv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPickList(0);
            }
        });
        // Reaching the bottom asks for the page after the rows already loaded.
        rsv_list.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getPickList(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getPickList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    // requestType: 0 = refresh from the start, 1 = load the next page
    private void getPickList(final int requestType) {
        PickingListSend jsonParam = new PickingListSend();
        // Only a next-page request sets start, to the number of rows already held. For example, 30
        // rows gives start 30 and count 10.
        if (requestType == 1) {
            jsonParam.start = pickList.size();
        }
        jsonParam.count = 10;
        jsonParam.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (requestType == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        jsonParam.key = key;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/getbackinstocksellist", jsonParam.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PickingListGet retModel = new Gson().fromJson(result, PickingListGet.class);
                if (retModel.rc == 0) {
                    // A null retList leaves the rows, listKey and list state unchanged. A refresh
                    // clears the old rows only when new ones have arrived, and then records the
                    // search text they came from.
                    if (retModel.retList != null) {
                        if (requestType == 0) {
                            listKey = key;
                            pickList.clear();
                        }
                        pickList.addAll(retModel.retList);
                        rsv_list.setResultSize(retModel.retList.size());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failure code reports zero results to the list view and leaves the rows
                    // already loaded in place.
                    rsv_list.setResultSize(0);
                    ToastUtils.makeText(PickingListActivity.this, DDZResponseUtils.GetReCode(retModel));
                }
            }
        });
    }
}
