/*
 * Shows a pageable, searchable list of repairs (status 2) fetched from "/repair/getdeallist" ten
 * at a time, and returns the chosen customer to the caller. A refresh or a search change requests
 * from offset 0 and replaces the shared list. Load-more requests from the current list size and
 * appends. Both paths then notify the adapter that renders the list. Tapping a row sets RESULT_OK
 * with the customer's name and id and closes the screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetDealList;
import com.landavel.bts.business.jasondata.RepairGetDealListSend;
import com.landavel.bts.business.util.DDZGetJason;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterCustomerListActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    /**
     * Backing data for taskCommonATAAdapter. Changes to it show only after notifyDataSetChanged.
     */
    ArrayList<RepairGetDealList.Repair> list;
    CommonATAAdapter<RepairGetDealList.Repair> taskCommonATAAdapter;
    private String barcode;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    /**
     * Search text, null until the first edit and trimmed after that.
     */
    private String key;
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_customer_list);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("售后客户列表");
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDealList.Repair>(this, list, R.layout.item_repair_show) {
            @Override
            public void convert(final ViewATAHolder holder, final RepairGetDealList.Repair item, int position) {
                // Only urgency 1 shows the urgent icon. Every other value hides it, which also
                // resets recycled rows.
                if (item.urgency == 1) {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.GONE);
                }
                // A row without a code hides rl_code. Because rows are recycled, a row with a
                // code sets it back to VISIBLE.
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(item.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                /**
                 * 问题描述
                 */
                holder.setText(R.id.tv_remark, "问题描述：" + (item.remark == null ? "" : item.remark));

                // A set checkTime takes priority and is shown in red as the changed visit time.
                // With checkTime 0 and reqTime > 0, the requested time shows in the normal colour.
                // With both at 0, only the label shows.
                if (item.checkTime > 0) {
                    /**
                     * 修改上门时间
                     */
                    tv_time.setTextColor(getResources().getColor(R.color.base_red));
                    // Times are epoch milliseconds turned into a Date and formatted as "yyyy-MM-dd
                    // HH:mm".
                    holder.setText(R.id.tv_time, "修改上门时间：" + ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm"));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    /**
                     * 要求上门时间
                     */
                    if (item.reqTime > 0) {
                        holder.setText(R.id.tv_time, "要求上门时间：" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        holder.setText(R.id.tv_time, "要求上门时间：");
                    }

                }


                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // The status label is hidden on every row in this list.
                tv_status.setVisibility(View.GONE);
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The caller receives "AFTER_CUSTOMER_NAME" and "CUSTOMER_ID" through
                        // onActivityResult after finish.
                        intent.putExtra("AFTER_CUSTOMER_NAME", item.custName);
                        intent.putExtra("CUSTOMER_ID", item.id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        // The first page is requested as a refresh, so the list starts from offset 0.
        getAfterServiceList(0);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterServiceList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterServiceList(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change sends a new refresh request from offset 0 with the trimmed
                // key.
                key = editable.toString().trim();
                getAfterServiceList(0);
            }
        });
    }

    /**
     * @param what 0 刷新，1 加载更多
     */
    private void getAfterServiceList(final int what) {
        // A refresh always starts at 0. A load-more starts after the rows already held: with 20
        // rows loaded it asks for start 20, count 10.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        RepairGetDealListSend repairGetDealListSend = new RepairGetDealListSend();
        repairGetDealListSend.userId = ddzCache.getAccountEncryId();
        repairGetDealListSend.key = key;
        repairGetDealListSend.start = start;
        repairGetDealListSend.count = 10;
        // Status 2 is a fixed filter sent with every request.
        repairGetDealListSend.status = 2;
        repairGetDealListSend.barcode = barcode;
        String sendString = repairGetDealListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getdeallist", sendString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RepairGetDealList bean = gson.fromJson(result, RepairGetDealList.class);
                // A non-zero rc is ignored silently, and only the list's refresh or loading
                // indicator is ended.
                if (bean.rc == 0) {
                    ArrayList<RepairGetDealList.Repair> repairs = bean.repairs;
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // A refresh replaces all rows, while a load-more only appends the new
                            // page.
                            list.clear();
                            list.addAll(repairs);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(repairs);
                            break;
                    }
                    // The list view receives the number of rows in this page.
                    alv_data.setResultSize(repairs.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_data.onRefreshComplete();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });

    }


}
