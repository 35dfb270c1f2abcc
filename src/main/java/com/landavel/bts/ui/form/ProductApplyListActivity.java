/*
 * Lists a customer's Lette records from the enterprise server and lets the user open one, delete
 * one, or start a new shipping request. Customer extras are read once in onCreate. The list itself
 * is fetched in onResume, so it reloads each time the screen returns to the foreground, such as
 * after coming back from a new request or a detail screen. Pull-to-refresh, load-more and a
 * successful delete all go through getData, which replaces lstData in place and notifies the
 * shared adapter. Rows in status -1, 0 or 20 show an operation area whose delete button asks for
 * confirmation first.
 */
package com.landavel.bts.ui.form;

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
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.LetteList;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductApplyListActivity extends DDZTitleActivity {
    /**
     * Read from CUSTOM_ID, 0 when absent; used in the list query and forwarded to the apply
     * screen.
     */
    private long custId;
    private String custName;
    private String salesman;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing list shared with the adapter; getData changes it in place, so the adapter sees new
     * rows once notifyDataSetChanged is called.
     */
    ArrayList<LetteList.Lette> lstData;
    CommonATAAdapter<LetteList.Lette> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_apply_list);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
    }

    private void loadView() {
        setTitleBarText("发货");
        // Opens ProductApplyActivity in shipping mode with the same customer extras. isClicked is
        // cleared after starting, so further presses are ignored until the inherited flag is true
        // again.
        setTitleBarRightText("申请", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (isClicked) {
                    Intent intent = new Intent(ProductApplyListActivity.this, ProductApplyActivity.class);
                    intent.putExtra("FRAGMENT_TITLE", "发货申请");
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("CUSTOM_NAME", custName);
                    intent.putExtra("CUSTOM_SALESMAN", salesman);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        lstData = new ArrayList<>();
        adapter = new CommonATAAdapter<LetteList.Lette>(this, lstData, R.layout.item_lette) {
            @Override
            public void convert(ViewATAHolder holder, final LetteList.Lette item, int position) {
                holder.setText(R.id.tv_user_name, item.userName);
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_money, item.money + "");
                holder.setText(R.id.tv_store, item.storeName);
                // The Date constructor treats item.date as milliseconds since the epoch; the
                // result is formatted as year-month-day.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.date), "yyyy-MM-dd"));

                TextView tv_status = ((TextView) holder.getView(R.id.tv_status));
                // Status 3 gets a fixed red label; every other status takes its text and color
                // from DDZTypes.
                if (item.status == 3) {
                    tv_status.setTextColor(getResources().
                            getColor(R.color.base_red));
                    tv_status.setText("已出库");
                } else {
                    tv_status.setTextColor(getResources().
                            getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                }
                // Only these three statuses offer delete. The else branch hides the area again
                // because convert may reuse a row view that showed it before.
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    // A new listener is set on each bind so it captures the current row's item
                    // rather than an earlier one.
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertOpeUtil(ProductApplyListActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    // Runs only after the user confirms; cancel does nothing.
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };
        alv_data.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the activity resumes,
        // including the first time.
        loadInfo();
    }

    private void loadInfo() {
        getData(0);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not a data row, so it is ignored and later positions shift by one:
                // position 3 opens lstData.get(2).
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(ProductApplyListActivity.this, LetteDetailActivity.class);
                    intent.putExtra("ID", lstData.get(position - 1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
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
    }

    //0刷新,1加载更多
    private void getData(final int what) {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        // The request carries no page or offset field, so load-more sends the same query as
        // refresh and replaces the list with whatever comes back.
        final String sendJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/lette/list", sendJson,
                new IGetJason() {
                    @Override
                    public void onSuccess(String responseJson) {
                        LetteList getJason = new Gson().fromJson(responseJson, LetteList.class);
                        if (getJason.rc == 0) {
                            switch (what) {
                                // Refresh and load-more both replace the list, as they send the
                                // same query. Each mode must complete its own spinner on the list view.
                                case 0:
                                    alv_data.onRefreshComplete();
                                    lstData.clear();
                                    lstData.addAll(getJason.lettes);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    lstData.clear();
                                    lstData.addAll(getJason.lettes);
                                    break;
                            }
                            // Tells the list view how many records this response held, in either
                            // mode.
                            alv_data.setResultSize(getJason.lettes.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a server error the spinner for the current mode is still
                            // completed and the old rows stay on screen.
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(ProductApplyListActivity.this, DDZResponseUtils.GetReCode(getJason), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        final String sendJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/lette/del", sendJson,
                new IGetJason() {
                    @Override
                    public void onSuccess(String responseJson) {
                        BaseGet getJason = new Gson().fromJson(responseJson, BaseGet.class);
                        if (getJason.rc == 0) {
                            Toast.makeText(ProductApplyListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // A successful delete reloads through the refresh path; on failure the
                            // list is left as it is.
                            getData(0);
                        } else {
                            Toast.makeText(ProductApplyListActivity.this, DDZResponseUtils.GetReCode(getJason), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
