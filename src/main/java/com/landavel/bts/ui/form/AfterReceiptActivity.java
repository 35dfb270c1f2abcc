/*
 * Shows a paged, searchable list of after-sales payment receipts and lets the user open, edit,
 * delete or add one. Every load goes through getReceiptList. It posts a JSON request to the
 * enterprise server's getlist endpoint, then either replaces list (what 0: pull-to-refresh, search
 * submit or close, return to the screen, after a delete) or appends to it (what 1: load more), and
 * redraws the adapter. The adapter binds each Payment row and wires its detail, edit and delete
 * actions. Delete asks for confirmation, calls doDelete and reloads from the first page on
 * success.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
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
import com.landavel.bts.business.jasondata.AfterReceiptDeleteSend;
import com.landavel.bts.business.jasondata.AfterReceiptGetListSend;
import com.landavel.bts.business.jasondata.AfterReceiptList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterReceiptActivity extends DDZTitleActivity {

    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;
    /**
     * Row adapter built in initView over list; it only shows new contents after
     * notifyDataSetChanged, which getReceiptList calls after each change.
     */
    CommonATAAdapter<AfterReceiptList.Payment> adapter;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Backing rows for the adapter, changed only in getReceiptList's success callback; its size is
     * the start offset for the next page.
     */
    ArrayList<AfterReceiptList.Payment> list = new ArrayList<>();
    /** Search text that the rows currently in list were loaded with. */
    String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initView and loadEvent, which use atlv_data and
        // sav_search; the first data request is left to onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_receipt);
        x.view().inject(this);
        initView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen, so a receipt added, edited or
        // viewed elsewhere is refreshed; it always restarts from the first page.
        loadInfo();
    }

    private void loadInfo() {
        getReceiptList(0);
    }

    private void loadEvent() {
        // Load-more appends the next page after the rows already shown.
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getReceiptList(1);
            }
        });
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReceiptList(0);
            }
        });
        // Submitting or closing the search reloads from the first page; typing alone sends no
        // request because onQueryTextChange does nothing.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getReceiptList(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getReceiptList(0);
                return false;
            }
        });
    }

    private void initView() {
        setTitleBarText("售后收款");
        setTitleBarRightText("添加收款", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(AfterReceiptActivity.this, SelectAfterReceiptCustomerActivity.class);
                startActivity(intent);
            }
        });
        adapter = new CommonATAAdapter<AfterReceiptList.Payment>(this, list, R.layout.item_after_receipt) {
            @Override
            public void convert(ViewATAHolder holder, final AfterReceiptList.Payment item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_repairers, item.repairers);
                holder.setText(R.id.tv_customer_name, item.linkman);
                holder.setText(R.id.tv_address, item.addr);
                // A payTime of 0 or less leaves the date blank instead of formatting it; otherwise
                // the millisecond value is shown as year-month-day only.
                holder.setText(R.id.tv_pay_time, item.payTime > 0 ? ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd") : "");
                holder.setText(R.id.tv_money, item.money.toString());
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Every row's status text uses the same red colour, whatever the status.
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                // Only status codes -1, 0 and 20 show the edit and delete bar; the else branch
                // hides it explicitly, so each bind sets the bar's visibility either way.
                if (item.status == -1 || item.status == 0 || item.status == 20) {//修改删除按钮显示
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The receipt is deleted only after the user confirms; cancelling does
                            // nothing.
                            new AlertOpeUtil(AfterReceiptActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    //删除
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示","确认删除？");

                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isClicked guards against a double tap starting the editor twice; it
                            // is cleared once the editor is started.
                            if (isClicked) {
                                Intent intent = new Intent(AfterReceiptActivity.this, AddAfterReceiptActivity.class);
                                intent.putExtra("ID", item.id);
                                // TYPE INTENT_TYPE_PAYMENT is passed to the editor alongside the
                                // receipt ID.
                                intent.putExtra("TYPE", AddAfterReceiptActivity.INTENT_TYPE_PAYMENT);
                                startActivity(intent);
                                isClicked = false;
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
                // Tapping anywhere in the row body opens the detail screen for that receipt ID,
                // whatever its status.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AfterReceiptActivity.this, AfterReceiptDetailActivity.class);
                        intent.putExtra("ID", item.id);
                        startActivity(intent);
                    }
                });

            }
        };
        atlv_data.setAdapter(adapter);

    }

    /**
     * what is 0 to reload from the first page and 1 to fetch the next page. For example, with 23
     * rows shown, load more sends start 23 and count 10; a reload always sends start 0.
     */
    private void getReceiptList(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        AfterReceiptGetListSend send = new AfterReceiptGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.start = start;
        // Page size: each request asks for at most 10 rows.
        send.count = 10;
        String jsonstring = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairpayment/getlist", jsonstring, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                AfterReceiptList afterReceiptList = new Gson().fromJson(result, AfterReceiptList.class);
                // rc 0 marks success; any other code stops the matching spinner and shows the
                // server's message as a toast.
                if (afterReceiptList.rc == 0) {
                    ArrayList<AfterReceiptList.Payment> repaires = afterReceiptList.payments;
                    switch (what) {
                        case 0:
                            atlv_data.onRefreshComplete();
                            // listKey changes only when a reload succeeds, so it always matches
                            // the rows in list.
                            listKey = key;
                            list.clear();
                            list.addAll(repaires);
                            break;
                        case 1:
                            atlv_data.onLoadComplete();
                            // Appends without clearing, so rows already shown keep their
                            // positions.
                            list.addAll(repaires);
                            break;
                    }
                    // Reports how many rows this request returned, for both reloads and load-more.
                    atlv_data.setResultSize(repaires.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        atlv_data.onRefreshComplete();
                    } else if (what == 1) {
                        atlv_data.onLoadComplete();
                    }
                    Toast.makeText(AfterReceiptActivity.this, DDZResponseUtils.GetReCode(afterReceiptList), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Deletes one receipt by its ID and reloads the list from the first page on success; on
     * failure the list is left as it is.
     */
    private void doDelete(long id) {
        AfterReceiptDeleteSend deleteSend = new AfterReceiptDeleteSend();
        deleteSend.userId = ddzCache.getAccountEncryId();
        deleteSend.paymentId = id;
        String jsonString = deleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairpayment/delete", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(AfterReceiptActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    //刷新列表
                    getReceiptList(0);
                } else
                    Toast.makeText(AfterReceiptActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
