/*
 * Shows a paged, searchable list of information items and opens the detail screen for a tapped
 * row. All loading goes through getListData: mode 0 replaces the list and is used on resume,
 * search submit, search close and pull-to-refresh, while mode 1 appends the next page when the
 * list asks for more. listKey records the search text that produced the rows shown, so later pages
 * use the same filter.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.landavel.bts.business.jasondata.PlatFormGetInformations;
import com.landavel.bts.business.jasondata.PlatFormGetInformationsSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InformationActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_list)
    AutoListView alv_list;

    /**
     * Backing list of adapter; it is only changed inside the getListData callback, followed by
     * notifyDataSetChanged.
     */
    ArrayList<PlatFormGetInformations.Info> list;
    /** Search text that the rows currently in list were loaded with. */
    private String listKey;
    CommonATAAdapter<PlatFormGetInformations.Info> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it contains a search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_view_information);
        x.view().inject(this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the return from the detail screen, reloads the first page with
        // the current search text.
        getListData(0);
    }

    private void initEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getListData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default handling, so the list does not
                // reload on every keystroke.
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getListData(0);
                return true;
            }
        });
        alv_list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData(0);
            }
        });
        alv_list.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getListData(1);
            }
        });
        alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because position 0 is not a data row; tapping
                // position 3 opens list.get(2).
                if (position != 0) {
                    Intent toDepart = new Intent(InformationActivity.this, InfomationDetailActivity.class);
                    toDepart.putExtra("DEPART_ID", list.get(position - 1).id);
                    startActivity(toDepart);
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("工程招标信息");
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<PlatFormGetInformations.Info>(this, list, R.layout.item_view_information) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, PlatFormGetInformations.Info item, int position) {
                viewATAHolder.setText(R.id.tv_date, "日期：" + ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                viewATAHolder.setText(R.id.tv_title, "标题：" + item.title);
            }
        };
        alv_list.setAdapter(adapter);
    }

    // what: 0 refreshes the list, 1 loads the next page
    private void getListData(final int what) {
        int skip = 0;
        if (what == 1) {
            // Paging skips the rows already shown; a refresh always starts from the beginning.
            skip = list.size();
        }
        PlatFormGetInformationsSend send = new PlatFormGetInformationsSend();
        // Each request asks for at most 10 rows.
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        // start is 1-based: a refresh sends 1, and with 10 rows shown the next page sends 11.
        send.start = skip + 1;
        send.companyCode = ddzCache.getEnterpriseNo();
        DDZGetJason.getEnterpriseJasonData(this, "http://www.portal.example", "/platform/getinformations", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String respStr) {
                PlatFormGetInformations resultbean = new Gson().fromJson(respStr, PlatFormGetInformations.class);
                if (resultbean.rc == 0) {
                    ArrayList<PlatFormGetInformations.Info> tmp = resultbean.infos;
                    switch (what) {
                        case 0:
                            alv_list.onRefreshComplete();
                            // listKey is only updated by a successful refresh, so before the first
                            // one paging falls back to the current search text.
                            listKey = key;
                            list.clear();
                            list.addAll(tmp);
                            break;
                        case 1:
                            alv_list.onLoadComplete();
                            list.addAll(tmp);
                            break;
                    }
                    // Passes the number of rows this page returned, for example fewer than 10 on
                    // the last page, to the list view.
                    alv_list.setResultSize(tmp.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list is left as it was, and only the indicator of the
                    // operation that was started is stopped before the message is shown.
                    if (what == 0) {
                        alv_list.onRefreshComplete();
                    } else {
                        alv_list.onLoadComplete();
                    }
                    Toast.makeText(InformationActivity.this, DDZResponseUtils.GetReCode(resultbean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
