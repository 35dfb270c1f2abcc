/*
 * Shows a customer's purchase demands in a pull-to-refresh, load-more list and lets the user
 * delete drafts or start a new application. The customer id comes from the launching Intent, and
 * each list request posts the account id and that customer id to the enterprise URL. getData with
 * 0 replaces the list and with 1 appends to it; the shared lstData is then redrawn through the
 * adapter. onResume triggers a full reload, so the list is fresh on first show and after returning
 * from other screens, and a successful doDelete reloads as well.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.PurchaseDemandList;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PurchaseDemandListActivity extends DDZTitleActivity {

    /**
     * Filled by xUtils in onCreate; it is null before x.view().inject runs.
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing list shared with the adapter. It is changed in place and never replaced, so the
     * adapter keeps seeing the same object.
     */
    ArrayList<PurchaseDemandList.Demand> lstData;
    CommonATAAdapter<PurchaseDemandList.Demand> adapter;

    /**
     * 0 when the launching Intent has no CUSTOM_ID extra.
     */
    private long custId;
    private String custName;
    private String salesman;

    /**
     * Order matters: the layout must be set before injection, injection must happen before
     * loadView uses alv_data, and custId must be read before anything sends it. Data is not loaded
     * here because onResume, which follows onCreate, does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_demand_list);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView() {
        setTitleBarText("采购申请列表");
        setTitleBarRightText("申请", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked is cleared after starting the apply screen, so further taps launch
                // nothing until it is set true again.
                if (isClicked) {
                    Intent intent = new Intent(PurchaseDemandListActivity.this, ProductApplyActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("CUSTOM_NAME", custName);
                    intent.putExtra("CUSTOM_SALESMAN", salesman);
                    intent.putExtra("FRAGMENT_TITLE", "采购申请");
                    // This class overrides no onActivityResult; the list is refreshed instead by
                    // the onResume reload when the apply screen closes.
                    startActivityForResult(intent, 0);
                    isClicked = false;
                }
            }
        });

        lstData = new ArrayList<>();
        adapter = new DemandListAdapter(this, PurchaseDemandListActivity.this, lstData, R.layout.item_purchase_demand);
        alv_data.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadInfo() {
        getData(0);
    }

    /**
     * Pull-down refresh reloads from scratch with 0; reaching the end asks for more with 1, which
     * appends.
     */
    private void loadEvent() {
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
     * what selects how the response is merged. 0 ends the refresh spinner, then clears and refills
     * lstData. 1 ends the load-more footer and appends. Any other value only updates the result
     * size and redraws.
     */
    private void getData(int what) {
        OnlyUserIdCustIdSend uld = new OnlyUserIdCustIdSend();
        uld.userId = ddzCache.getAccountEncryId();
        uld.custId = custId;
        String json = uld.getJsonString();

        DDZGetJason.getEnterpriseJasonData(PurchaseDemandListActivity.this, ddzCache.getEnterpriseUrl(), "/purchasedemand/list", json, new IGetJason() {
            @Override
            public void onSuccess(String ResJson) {
                PurchaseDemandList data = new Gson().fromJson(ResJson, PurchaseDemandList.class);
                // A non-zero rc shows the server's message, leaves the list untouched and ends its
                // loading indicators.
                if (data.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(data.demands);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(data.demands);
                            break;
                        default:
                            break;
                    }
                    // The list view receives the size of the returned batch, not of the whole
                    // list. For example, after a refresh with 10 items and then a load with 3, it
                    // receives 3.
                    alv_data.setResultSize(data.demands.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(PurchaseDemandListActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called from DemandDeleteConfirmCallback once the user confirms. On rc 0 it shows a success
     * toast and reloads with getData(0), so the deleted row disappears; otherwise it only shows
     * the server's message and the list is kept as it is.
     */
    final void doDelete(long id) {
        OnlyUserIdCodeOrIdSend uld = new OnlyUserIdCodeOrIdSend();
        uld.userId = ddzCache.getAccountEncryId();
        uld.id = id;
        String json = uld.getJsonString();

        DDZGetJason.getEnterpriseJasonData(PurchaseDemandListActivity.this, ddzCache.getEnterpriseUrl(), "/purchasedemand/del", json, new IGetJason() {
            @Override
            public void onSuccess(String ResJson) {
                BaseGet data = new Gson().fromJson(ResJson, BaseGet.class);
                if (data.rc == 0) {
                    Toast.makeText(PurchaseDemandListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getData(0);
                } else {
                    Toast.makeText(PurchaseDemandListActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
