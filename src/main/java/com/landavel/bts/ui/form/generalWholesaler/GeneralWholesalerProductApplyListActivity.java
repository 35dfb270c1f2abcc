/*
 * Shows a paged list of one customer's shipment requests, fetched from the enterprise server's
 * "/wholesalelette/getlist" endpoint, and lets the user create, open, edit or delete requests.
 * onCreate reads the customer from the intent, builds an adapter over lstData and wires the list
 * listeners. onResume then reloads the first page. getData either replaces or appends lstData
 * depending on its mode, and doDelete removes one request on the server and then reloads the first
 * page. Every navigation here runs only while the inherited isClicked flag is true, and sets it to
 * false after starting the activity.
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
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GeneralWholesalerLetteList;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCustIdSCListSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.LetteDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GeneralWholesalerProductApplyListActivity extends DDZTitleActivity {
    /**
     * Bound to the lstData instance, so getData must change that same list in place for
     * notifyDataSetChanged to show the new rows.
     */
    CommonATAAdapter<GeneralWholesalerLetteList.Lette> adapter;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    private String custName;
    private long custId;
    private String salesman;

    /**
     * Shared state: the adapter renders it, item clicks index into it, and its size is the paging
     * offset for load-more.
     */
    ArrayList<GeneralWholesalerLetteList.Lette> lstData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler_product_apply_list);
        // Runs after setContentView so alv_data is bound before loadView calls setAdapter on it.
        x.view().inject(this);

        // Order matters: loadView creates lstData and the adapter, which loadEvent's listeners and
        // the onResume fetch depend on.
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();

        // A missing extra gives custId 0, which is still sent to the server as is.
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");

    }

    private void loadView() {
        setTitleBarText("发货");
        setTitleBarRightText("申请", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The guard stops a second launch until isClicked is true again; this class only
                // ever clears it.
                if (isClicked) {
                    Intent intent = new Intent(GeneralWholesalerProductApplyListActivity.this, GeneralWholesalerAddLetteActivity.class);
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
        adapter = new CommonATAAdapter<GeneralWholesalerLetteList.Lette>(this,
                lstData, R.layout.item_general_wholesaler_lette) {
            @Override
            public void convert(ViewATAHolder holder, final GeneralWholesalerLetteList.Lette item, int position) {
                holder.setText(R.id.tv_user_name, item.userName);
                holder.setText(R.id.tv_salesman, item.salesman);
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_money, item.money + "");
                holder.setText(R.id.tv_store, item.storeName);
                // item.date is read as epoch milliseconds by Date(long) and shown as a day only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.date), "yyyy-MM-dd"));

                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 3 bypasses the DDZTypes mapping and always gets red text and a fixed
                // "shipped out" label.
                if (item.status == 3) {
                    tv_status.setTextColor(getResources().getColor(R.color.base_red));
                    tv_status.setText("已出库");
                } else {
                    tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                }

                // Only statuses -1, 0 and 20 get the edit/delete bar. Row views are recycled, so
                // the else branch must hide it again, or a reused row would keep the buttons of an
                // earlier item.
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);

                    // The listener is set again on every bind, so it captures the item now shown
                    // and not the one the recycled view last showed.
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertOpeUtil(GeneralWholesalerProductApplyListActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    // Deletion runs only after the user confirms; cancelling does
                                    // nothing.
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });

                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(GeneralWholesalerProductApplyListActivity.this, GeneralWholesalerAddLetteActivity.class);
                                // Editing passes only the request ID and custId, not the customer
                                // name and salesman that the create action sends.
                                intent.putExtra("ID", item.id);
                                intent.putExtra("CUSTOM_ID", custId);
                                startActivity(intent);
                                isClicked = false;
                            }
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
        // Reloads every time the screen becomes visible, so changes made in the add, edit or
        // detail screens appear on return. Any extra pages loaded earlier are dropped back to the
        // first page.
        loadInfo();
    }

    private void loadInfo() {

        getData(0);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // List positions are one ahead of lstData: position 1 maps to lstData.get(0), and
                // position 0 is ignored.
                if (i != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(GeneralWholesalerProductApplyListActivity.this, LetteDetailActivity.class);
                        intent.putExtra("ID", lstData.get(i - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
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

    /**
     * Mode 0 fetches the first page and replaces the list; mode 1 fetches the next page and
     * appends it.
     */
    private void getData(final int what) {
        // 0：下拉刷新 1：加载更多
        OnlyUserIdCustIdSCListSend onlyUserIdCustIdSCListSend = new OnlyUserIdCustIdSCListSend();
        onlyUserIdCustIdSCListSend.userId = getDdzCache().getAccountEncryId();
        onlyUserIdCustIdSCListSend.custId = custId;
        onlyUserIdCustIdSCListSend.count = 20;
        // The offset is the number of rows already held. After two full pages lstData.size() is
        // 40, so load-more asks for start 40, count 20, and a refresh always asks for start 0.
        onlyUserIdCustIdSCListSend.start = what == 1 ? lstData.size() : 0;

        String jsonStr = onlyUserIdCustIdSCListSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(
                GeneralWholesalerProductApplyListActivity.this,
                getDdzCache().getEnterpriseUrl(),
                "/wholesalelette/getlist",
                jsonStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        GeneralWholesalerLetteList letteList = new Gson().fromJson(result, GeneralWholesalerLetteList.class);
                        // rc 0 means success. Any other code leaves lstData unchanged and shows
                        // the server's message instead.
                        if (letteList.rc == 0) {
                            if (what == 0) {
                                // The spinner that matches the mode is stopped in both branches,
                                // so the list never stays stuck in a loading state.
                                alv_data.onRefreshComplete();
                                lstData.clear();
                                // A refresh clears and refills the same list object instead of
                                // replacing it, keeping the adapter's reference valid.
                                lstData.addAll(letteList.lettes);

                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                                lstData.addAll(letteList.lettes);
                            }

                            // Passes only this page's row count, not the total, so the list sees
                            // how many rows the latest request returned.
                            alv_data.setResultSize(letteList.lettes.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            // On failure, a load-more adds nothing, so retrying uses the same
                            // start offset again.
                            Toast.makeText(GeneralWholesalerProductApplyListActivity.this, DDZResponseUtils.GetReCode(letteList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the account ID and request ID to "/wholesalelette/del"; the list is not changed
     * locally.
     */
    private void doDelete(long id) {

        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
        onlyUserIdCodeOrIdSend.userId = getDdzCache().getAccountEncryId();
        onlyUserIdCodeOrIdSend.id = id;

        String jsonStr = onlyUserIdCodeOrIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(
                GeneralWholesalerProductApplyListActivity.this,
                getDdzCache().getEnterpriseUrl(),
                "/wholesalelette/del",
                jsonStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                        if (baseGet.rc == 0) {
                            Toast.makeText(GeneralWholesalerProductApplyListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // After a successful delete, the first page is fetched again instead
                            // of removing the row locally. The list then matches the server, but
                            // any pages loaded beyond the first are lost.
                            getData(0);
                        } else {
                            Toast.makeText(GeneralWholesalerProductApplyListActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
