/*
 * Lists the dispatch-application records of the customer whose id arrives in the CUSTOM_ID extra,
 * loaded from /prj/dispatchapplylist. Pull-to-refresh and load-more both call getDataList, which
 * sends the same user and customer ids and replaces the whole list with the response. The
 * title-bar add button opens CustomerDispatchActivity for a result, and a RESULT_OK reply reloads
 * the list. Each row shows the template names, the add date as yyyy-MM-dd, and the remark only
 * when it is non-empty.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerOperateDispatchApplyList;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 派工申请记录
 */
public class CustomerOperateDispatchApplyListActivity extends DDZTitleActivity {
    /**
     * Request code for the add screen, matched again in onActivityResult.
     */
    private final int REFRESH = 101;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Holds 0 when CUSTOM_ID is absent, and that value is sent as is.
     */
    private long custId;
    CommonATAAdapter<CustomerOperateDispatchApplyList.Record> adapter;
    ArrayList<CustomerOperateDispatchApplyList.Record> lstData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_operate_dispatch_apply_list);
        x.view().inject(this);
        // The adapter is built before custId is read. This order works because both the add button
        // and the requests read custId only when they actually run.
        loadView();
        loadIntent();
        loadEvent();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("派工申请记录");
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (isClicked) {
                    Intent intent = new Intent(CustomerOperateDispatchApplyListActivity.this, CustomerDispatchActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    startActivityForResult(intent, REFRESH);
                    // Clearing isClicked after the launch makes further taps do nothing until it
                    // is set true again.
                    isClicked = false;
                }
            }
        });

        adapter = new CommonATAAdapter<CustomerOperateDispatchApplyList.Record>(this, lstData, R.layout.item_customer_operate_dispatch_apply_list) {
            @Override
            public void convert(ViewATAHolder viewHolder, final CustomerOperateDispatchApplyList.Record item, int position) {
                viewHolder.setText(R.id.tv_name, item.templateNames);
                // addtime is passed to new Date as milliseconds since the epoch.
                viewHolder.setText(R.id.tv_addTime, ATADateUtils.getStrTime(new Date(item.addtime), "yyyy-MM-dd"));

                // A null or empty remark hides the description row, and GONE also removes the
                // space it would take up.
                if (ATAStringUtils.isNullOrEmpty(item.remark)) {
                    viewHolder.setViewVisible(R.id.ll_description, View.GONE);
                } else {
                    viewHolder.setViewVisible(R.id.ll_description, View.VISIBLE);
                    viewHolder.setText(R.id.tv_description, item.remark);
                }
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", 0L);
    }

    private void loadInfo() {
        getDataList(0);
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // getDataList does not read its argument, so load-more sends the same request as a
                // refresh.
                getDataList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList(0);
            }
        });
    }

    private void getDataList(int type) {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/prj/dispatchapplylist", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();
                        CustomerOperateDispatchApplyList cmdStatusInfo = gson.fromJson(s, CustomerOperateDispatchApplyList.class);
                        if (cmdStatusInfo.rc == 0) {
                            // The refresh spinner is stopped on success and on failure. When rc is
                            // non-zero, a toast is shown as well.
                            alv_data.onRefreshComplete();
                            // The list is cleared and refilled in place because the adapter was
                            // built around this same lstData object.
                            lstData.clear();
                            lstData.addAll(cmdStatusInfo.records);
                            alv_data.setResultSize(cmdStatusInfo.records.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            alv_data.onRefreshComplete();
                            // The toast text is whatever DDZResponseUtils builds from the failed
                            // response, and the current rows stay on screen.
                            Toast.makeText(CustomerOperateDispatchApplyListActivity.this, DDZResponseUtils.GetReCode(cmdStatusInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass, so a cancelled add screen or any other request code leaves the
        // list unchanged.
        if (resultCode == RESULT_OK && requestCode == REFRESH) {
            loadInfo();
        }
    }
}
