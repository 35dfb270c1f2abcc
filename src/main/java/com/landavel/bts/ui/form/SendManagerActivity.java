/*
 * Shows the delivery-management menu as a grid of two entries, pending and completed deliveries,
 * each opening its own list screen. On every onResume it asks /function/gettaskcount for counts,
 * keeps the count for the function whose id is 10, and rebuilds the grid so the first cell's badge
 * shows that count. initView runs after every response, whatever rc is, so the menu still appears
 * when the count request reports failure.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ReportType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.FunctionGettaskcount;
import com.landavel.bts.business.jasondata.FunctionGettaskcountSend;
import com.landavel.bts.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SendManagerActivity extends DDZTitleActivity {
    @ViewInject(R.id.gv_bossboard)
    GridView gv_bossboard;
    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;
    ArrayList<ReportType> lstReportType;

    /**
     * Starts at 0 and keeps the last value read, so a failed request leaves the badge at its
     * previous count.
     */
    private int taskCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_manager);
        x.view().inject(this);
        setTitleBarText("送货管理");
    }

    @Override
    protected void onResume() {
        // Fetching on every resume refreshes the badge when the user comes back from a delivery
        // list.
        super.onResume();
        getFunctionGettaskcount();
    }

    private void getFunctionGettaskcount() {
        FunctionGettaskcountSend send = new FunctionGettaskcountSend();
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/function/gettaskcount", json, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                FunctionGettaskcount functionGettaskcount = new Gson().fromJson(jason, FunctionGettaskcount.class);
                if (functionGettaskcount.rc == 0) {
                    if (functionGettaskcount.functions != null) {
                        for (FunctionGettaskcount.Function function : functionGettaskcount.functions) {
                            // If several entries carry id 10, the last one's count is kept.
                            if (function.functionId == 10) {
                                taskCount = function.taskCount;
                            }
                        }
                    }
                }
                initView();
            }
        });
    }

    private void initView() {
        // The list and adapter are rebuilt on every response, so repeated resumes replace rather
        // than append entries.
        lstReportType = new ArrayList<>();
        lstReportType.add(new ReportType("待送货", 1, R.drawable.ic_sending, R.drawable.ic_sending, DeliveryGetListActivity.class));
        lstReportType.add(new ReportType("已送货", 1, R.drawable.ic_sended, R.drawable.ic_sended, DeliveriedGetListActivity.class));

        // An odd entry count gets a blank filler with no target class so the grid fills evenly;
        // with the two entries here the size is 2 and no filler is added.
        if (lstReportType.size() % 2 == 1) {
            lstReportType.add(new ReportType("", 0, 0, 0, null));
        }
        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {
            @Override
            public void convert(ViewATAHolder holder, ReportType reportType, int position) {
                holder.setText(R.id.tv_title, reportType.name);
                holder.setImageViewResource(R.id.iv_icon, reportType.icRes);

                // Only the first cell, pending deliveries, gets a badge, and a count of 0 hides it
                // instead of showing 0.
                if (position == 0) {
                    if (taskCount == 0) {
                        holder.getView(R.id.tv_messagesum).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_messagesum).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_messagesum, taskCount + "");
                    }
                }
            }
        };
        gv_bossboard.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
        gv_bossboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止连续点击2次
                if (isClicked) {
                    // Entries with a null activityClass, such as the filler, start nothing and
                    // leave isClicked unchanged.
                    ReportType reportType = lstReportType.get(position);
                    if (reportType.activityClass != null) {
                        Intent intent = new Intent(SendManagerActivity.this, reportType.activityClass);
                        startActivity(intent);
                        // Clearing the flag after starting the screen makes further taps do
                        // nothing until isClicked is set true again.
                        isClicked = false;
                    }
                }

            }
        });


    }
}
