/*
 * Shows the project-report options as a grid in which each cell starts the activity of its
 * ReportType. initView builds the entries and the adapter that renders each name and icon.
 * initEvent launches the tapped entry's activity with its grid index as the FROM extra, gated by
 * the inherited isClicked flag.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ReportType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目报备
 */
public class OrderDemandDecodeActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;

    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;
    ArrayList<ReportType> lstReportType;
    ArrayList<String> lstRight = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_orderdemand_deco);

        x.view().inject(this);

        initView();

        initEvent();
    }

    private void initEvent()
    {
        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isClicked) {
                    ReportType reportType = lstReportType.get(position);
                    // the blank padding cell has no target activity
                    if (reportType.activityClass == null) {
                        // Returning before isClicked is cleared leaves the flag set, so tapping
                        // the blank cell does not block later taps.
                        return;
                    }
                    Intent intent;
                    intent = new Intent(OrderDemandDecodeActivity.this, reportType.activityClass);
                    // FROM is the grid index, 0 to 2 for the three entries, all of which open
                    // DecodeCustomerManagerActivity.
                    intent.putExtra("FROM",position);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    private void initView()
    {
        setTitleBarText("项目报备");

        lstReportType = new ArrayList<>();
        lstReportType.add(new ReportType("家装报备", 0, R.drawable.ic_orderdemand_deco01, R.drawable.ic_orderdemand_deco01, DecodeCustomerManagerActivity.class));
        lstReportType.add(new ReportType("工程报备", 1, R.drawable.ic_orderdemand_deco02, R.drawable.ic_orderdemand_deco02, DecodeCustomerManagerActivity.class));
        lstReportType.add(new ReportType("集团报备", 2, R.drawable.ic_orderdemand_deco03, R.drawable.ic_orderdemand_deco03, DecodeCustomerManagerActivity.class));

        // pad to an even count so the two-column grid is filled
        if (1==lstReportType.size()%2)
        {
            // With three entries, 3 % 2 is 1, so one blank entry with icon 0 and no class is
            // added, giving four cells.
            ReportType reportType = new ReportType("",0,0,0,null);
            lstReportType.add(reportType);
        }

        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {

            @Override
            public void convert(ViewATAHolder helper, ReportType item, int position) {
                helper.setText(R.id.tv_title, item.name);
                helper.setImageViewResource(R.id.iv_icon, item.icRes);
            }
        };

        gv_customeroperate.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
    }
}
