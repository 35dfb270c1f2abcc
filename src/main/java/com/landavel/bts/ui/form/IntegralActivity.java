/*
 * Lists score records from the enterprise server in a paged, searchable list and lets the user
 * open, add, edit or delete them. Each onResume reloads the first page, so changes made in the add
 * or edit screens appear on return. getData is the single loader: mode 0 replaces lstData from
 * offset 0, and mode 1 appends a page of ten starting at the current size, both using the current
 * search text. Edit and delete controls appear only for some statuses, and a confirmed delete
 * reloads the first page. The inherited isClicked flag guards each screen this activity starts.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntegralDeleteSend;
import com.landavel.bts.business.jasondata.IntegralListGet;
import com.landavel.bts.business.jasondata.IntegralListGetSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;

    /**
     * Row adapter over lstData. The list view's click positions are one ahead of lstData indexes.
     */
    CommonATAAdapter<IntegralListGet.Score> adapter;

    ArrayList<IntegralListGet.Score> lstData;

    /**
     * Search text sent as key with every page request. It starts empty and changes only when a
     * query is submitted or the search is closed.
     */
    String searchContent = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("积分管理");
        // The right title button opens the ranking screen. isClicked is cleared after starting it,
        // so repeated taps start it only once.
        setTitleBarRightText("排行榜", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (isClicked) {
                    Intent intent = new Intent(IntegralActivity.this, IntegralTopListActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        lstData = new ArrayList<>();
        adapter = new CommonATAAdapter<IntegralListGet.Score>(this,lstData,R.layout.item_integral) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, final IntegralListGet.Score item, int position) {
                viewATAHolder.setText(R.id.tv_code,item.code);
                viewATAHolder.setText(R.id.tv_score,item.score+"");
                // getDate is read as a millisecond timestamp and shown as a day-only date.
                viewATAHolder.setText(R.id.tv_data, ATADateUtils.getStrTime(new Date(item.getDate),"yyyy-MM-dd"));
                viewATAHolder.setText(R.id.tv_rule_name,item.ruleName);
                viewATAHolder.setText(R.id.tv_rule_detail_name,item.ruleDetailName);

                TextView tv_status = (TextView) viewATAHolder.getView(R.id.tv_status);
                // Status color and status text both come from DDZTypes lookups keyed by the same
                // status value.
                tv_status.setTextColor(IntegralActivity.this.getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));


                // Edit and delete controls show only for statuses -1, 0 and 20; other rows hide
                // the operation area. Visibility is set in both branches, so each row reflects its
                // own status.
                if(item.status == -1 || item.status == 0 || item.status == 20){
                    viewATAHolder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);

                    viewATAHolder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete asks for confirmation first; only the OK callback sends the
                            // delete request.
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(IntegralActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alertOpeUtil.showDialog("提示","确认删除？");
                        }
                    });

                    // Edit opens the add screen with the record id as the ID extra. The add button
                    // opens the same screen without that extra.
                    viewATAHolder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isClicked){
                                Intent intent = new Intent(IntegralActivity.this, AddIntegralActivity.class);
                                intent.putExtra("ID",item.id);
                                startActivity(intent);
                                isClicked = false;
                            }
                        }
                    });


                }else{
                    viewATAHolder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }

            }
        };
        alv_data.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the first one after onCreate, so the list also
        // refreshes after returning from the add, edit or detail screens.
        super.onResume();
        loadInfo();
    }

    private void loadInfo(){
        getData(0);
    }


    private void loadEvent(){
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row, so row n maps to lstData[n - 1].
                if(position != 0){
                    if (isClicked) {
                        Intent intent = new Intent(IntegralActivity.this, IntegralDetailActivity.class);
                        intent.putExtra("ID",lstData.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

        // Load-more asks for the next page after the rows already shown; pull-to-refresh starts
        // over from offset 0.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });

        // Submitting stores the search text and reloads from the first page. Closing clears the
        // text but reloads only when a query was active.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchContent = sav_search.getSearchviewText();
                getData(0);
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
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                }
                searchContent = "";
                getData(0);
                return false;
            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClicked){
                    Intent intent = new Intent(IntegralActivity.this, AddIntegralActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }


    /**
     * what 0 refreshes from offset 0; what 1 uses the current list size as the offset. Example:
     * with 20 rows loaded, a load asks for start 20, count 10.
     */
    private void getData(final int what) {

        //0:刷新
        //1:加载
        int start = 0;
        if (what == 1) {
            start = lstData.size();
        }
        IntegralListGetSend getSend = new IntegralListGetSend();
        getSend.userId = ddzCache.getAccountEncryId();
        getSend.start = start;
        getSend.count = 10;
        getSend.key = searchContent;
        String sendStr = getSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/score/getlist",
                sendStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonResult) {
                        Gson gson = new Gson();
                        IntegralListGet customListGet = gson.fromJson(jasonResult, IntegralListGet.class);
                        // On success, a refresh replaces the list and a load appends to it. In
                        // both cases the list view is given the number of rows returned.
                        if (customListGet.rc == 0) {
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    lstData.clear();
                                    lstData.addAll(customListGet.scores);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    lstData.addAll(customListGet.scores);
                                    break;
                            }
                            alv_data.setResultSize(customListGet.scores.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a server error, the refresh or load that started this call is
                            // still completed before the error text for the code is shown.
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(IntegralActivity.this, DDZResponseUtils.GetReCode(customListGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * Deletes one record by id. On success it shows a toast and reloads from the first page, so
     * the removed row leaves the list.
     */
    private void doDelete(long id) {
        IntegralDeleteSend send = new IntegralDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;

        String sendStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/score/delete",
                sendStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonResult) {
                        Gson gson = new Gson();
                        BaseGet rc = gson.fromJson(jasonResult, BaseGet.class);
                        if (rc.rc == 0) {
                            Toast.makeText(IntegralActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getData(0);
                        } else {
                            Toast.makeText(IntegralActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
