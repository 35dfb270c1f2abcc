/*
 * Shows a searchable, paged list of wholesalers fetched from the enterprise server and hands the
 * chosen one back to the caller. onCreate injects the views, then loadConfig requests the first
 * page, loadView binds the adapter to the shared list, and loadEvent wires the back, search, close
 * and cancel controls. getBaseData posts the search key with a start offset and a page size of 20.
 * Its callback either replaces the list (mode 0, refresh) or appends to it (mode 1, load more),
 * then notifies the adapter. A picked row returns ID, CODE and NAME, while cancel returns ID -1
 * with empty strings, both with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.WholesalerList;
import com.landavel.bts.business.jasondata.WholesalerListGetSend;
import com.landavel.bts.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 请选择批发商
 */
public class WholesalerListGetActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * Search text sent as the request key; it is null until the user submits or closes a search,
     * and it is an empty string after a close.
     */
    private String searchContent;
    /**
     * Backing list shared with the adapter, so its indices are the row indices; its size is also
     * the start offset for the next page.
     */
    ArrayList<WholesalerList.Wholesaler> list = new ArrayList<>();
    CommonATAAdapter<WholesalerList.Wholesaler> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholesaler_list_get);
        x.view().inject(this);
        loadConfig();
        loadView();
        loadEvent();
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WholesalerListGetActivity.this.finish();
            }
        });

        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The query comes from the view's own getter, not from the callback argument s.
                searchContent = SearchATAView.getSearchviewText();
                // Mode 0 restarts from offset 0, so a new search replaces the whole list instead
                // of appending to it.
                getBaseData(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                //点击关闭搜索视图
                searchContent = "";
                // Clearing the key and refetching from offset 0 brings back the unfiltered list.
                getBaseData(0);
                return false;
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                // Cancel still reports RESULT_OK, so the caller must tell a cancel from a pick by
                // ID -1, not by the result code.
                it.putExtra("ID", -1);
                it.putExtra("CODE", "");
                it.putExtra("NAME", "");
                setResult(Activity.RESULT_OK, it);
                WholesalerListGetActivity.this.finish();
            }
        });

    }

    private void loadView() {
        alv_custom.setVisibility(View.VISIBLE);

        // Each row binds only the wholesaler name into tv_title; id and code are read from list
        // when a row is tapped.
        adapter = new CommonATAAdapter<WholesalerList.Wholesaler>(WholesalerListGetActivity.this, list, R.layout.view_popline_dailytype) {
            @Override
            public void convert(ViewATAHolder holder, WholesalerList.Wholesaler item, int position) {
                holder.setText(R.id.tv_title, item.name);
            }
        };
        alv_custom.setAdapter(adapter);
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Mode 1 makes getBaseData start at list.size(), so the next page is appended.
                getBaseData(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBaseData(0);
            }
        });

        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter data is shifted by one against the list view position: tapping position
                // 3 returns list.get(2).
                if (position == 0) return; //监听器是从1开始的，很奇怪
                Intent it = new Intent();
                it.putExtra("ID", list.get(position - 1).id);
                it.putExtra("CODE", list.get(position - 1).code);
                it.putExtra("NAME", list.get(position - 1).name);
                setResult(Activity.RESULT_OK, it);
                WholesalerListGetActivity.this.finish();
            }
        });

    }

    private void loadConfig() {
        getBaseData(0);
    }


    /**
     * what selects the paging mode: 0 asks for offset 0 and replaces list, 1 asks from list.size()
     * and appends. Example: after two full pages list holds 40 items, so a load-more request sends
     * start 40, count 20.
     */
    public void getBaseData(int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }

        WholesalerListGetSend wholesalerListGetSend = new WholesalerListGetSend();
        wholesalerListGetSend.userId = ddzCache.getAccountEncryId();
        wholesalerListGetSend.start = start;
        // Page size; the callback passes each page's real size to setResultSize.
        wholesalerListGetSend.count = 20;
        wholesalerListGetSend.key = searchContent;
        String sendString = wholesalerListGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/getlist", sendString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                WholesalerList wholesalerList = new Gson().fromJson(json, WholesalerList.class);
                // Only rc == 0 updates the list. Any other rc leaves the list untouched and only
                // ends the refresh or load indicator.
                if (wholesalerList.rc == 0) {
                    ArrayList<WholesalerList.Wholesaler> baseList = wholesalerList.wholesalers;
                    switch (what) {
                        case 0:
                            // Ending the refresh indicator before swapping the data keeps the
                            // pull-to-refresh state in step with the rc == 0 path.
                            alv_custom.onRefreshComplete();
                            // The list is cleared in place rather than replaced, because the
                            // adapter holds this same list instance.
                            list.clear();
                            list.addAll(baseList);
                            break;
                        case 1:
                            alv_custom.onLoadComplete();
                            list.addAll(baseList);
                            break;
                    }
                    // Tells the list view how many rows this page returned, e.g. 20 for a full
                    // page or fewer on the last one.
                    alv_custom.setResultSize(baseList.size());
                    adapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_custom.onRefreshComplete();
                } else if (what == 1) {
                    alv_custom.onLoadComplete();
                }
            }
        });
    }


}
