/*
 * Shows a paged, searchable list of stock-in or stock-out history records, chosen by the stockType
 * extra. onCreate wires pull-to-refresh, load-more and search submit into getList. getList posts
 * one request and, on success, either replaces or appends rows in lstData, the list the adapter
 * renders. listKey and lstData together describe what is on screen, so a next-page request
 * continues with the same filter and offset.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.StorageInOutHistoryList;
import com.landavel.bts.business.jasondata.StorageInoutHistorySend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出入库历史记录：stockType 1 入库，2 出库
 */
public class StorageInOutHistoryActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * 1 selects stock-in and any other value selects stock-out; it is sent as the request type and
     * also picks the title.
     */
    private int stockType;
    private ArrayList<StorageInOutHistoryList.Data> lstData = new ArrayList<>();
    private CommonATAAdapter<StorageInOutHistoryList.Data> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_picking);
        x.view().inject(this);
        // The shared layout's tv_screen view is not used by this list, so it is hidden.
        findViewById(R.id.tv_screen).setVisibility(View.GONE);
        stockType = getIntent().getIntExtra("stockType", 1);
        setTitleBarText(stockType == 1 ? "入库历史记录" : "出库历史记录");
        // Rows reuse the check-item layout with the check mark hidden. A missing store or agent
        // object prints as empty text instead of failing.
        adapter = new CommonATAAdapter<StorageInOutHistoryList.Data>(this, lstData, R.layout.item_select_check) {
            @Override
            public void convert(ViewATAHolder holder, StorageInOutHistoryList.Data item, int position) {
                holder.setViewVisible(R.id.iv_check, View.GONE);
                holder.setText(R.id.tv_title, item.code + "  " + item.typeName);
                holder.setText(R.id.tv_content, "时间：" + ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm")
                        + "\n仓库：" + (item.store == null ? "" : item.store.storeName)
                        + "\n经办人：" + (item.agent == null ? "" : item.agent.agentName));
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Loads the first page right away, using whatever the search box holds at start.
        getList(0);
    }

    /**
     * @param what 0 刷新，1 加载下一页
     */
    private void getList(final int what) {
        StorageInoutHistorySend send = new StorageInoutHistorySend();
        send.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.type = stockType;
        // Paging offsets by the rows already shown: with 20 rows loaded, the next page asks for
        // start 20, count 10. A reload always starts at 0.
        send.start = what == 1 ? lstData.size() : 0;
        send.count = 10;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/storage/gethistorylist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                StorageInOutHistoryList get = new Gson().fromJson(result, StorageInOutHistoryList.class);
                if (get.rc == 0) {
                    // Only a successful reload swaps listKey and clears the rows. A failed reload
                    // therefore leaves the old rows paired with the filter they came from.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        listKey = key;
                        lstData.clear();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    lstData.addAll(get.list);
                    // Passes this page's row count to the list widget after every successful load.
                    alv_data.setResultSize(get.list.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // A failure still closes out whichever refresh or load the list has pending.
                    // The existing rows are kept, and the server's code is shown as a toast.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(StorageInOutHistoryActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
