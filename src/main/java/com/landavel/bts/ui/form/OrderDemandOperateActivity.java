/*
 * Shows the order-management entry screen as a grid of tiles, each opening another activity when
 * tapped. onCreate sets the layout and injects the annotated views, then initView builds
 * lstReportType and the grid adapter before initEvent attaches the click handler. lstReportType
 * backs both the adapter and the click lookup, so a tile's grid position is also its index in that
 * list. initData and refreshClass build a second tile list from permission codes for
 * customerOperateAdapter.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ReportType;
import com.landavel.bts.ui.adapter.CustomerOperateAdapter;
import com.landavel.bts.ui.adapter.CustomerOperateType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订货管理-------功能入口GridView模式
 */
public class OrderDemandOperateActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;

    @ViewInject(R.id.iv_show)
    ImageView iv_show;
    /**
     * Tiles built by refreshClass from permission codes, each keeping the code it came from.
     */
    ArrayList<CustomerOperateType>lstCustomerOperateType;
    ArrayList<ReportType>    lstReportType;

    CommonATAAdapter<ReportType>    reportTypeCommonATAAdapter;


    CustomerOperateAdapter customerOperateAdapter;
    /**
     * Permission codes that initData fills with "001" to "004" before mapping each one to a tile.
     */
    ArrayList<String> lstRight=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_ope);
        // Injection has to follow setContentView, because the @ViewInject fields are looked up in
        // that layout and initView uses them next.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only while the inherited isClicked flag is set, and clears it after
                // launching, so further taps start nothing while it stays cleared.
                if (isClicked){
                    // The adapter shows lstReportType in list order, so the tapped position
                    // indexes the matching entry and its target activity class.
                    ReportType   reportType=lstReportType.get(position);
                    Intent intent = new Intent(OrderDemandOperateActivity.this,reportType.activityClass);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("订货管理");
        iv_show.setBackgroundResource(R.drawable.ic_orderdemand_ope);
        lstReportType=new ArrayList<ReportType>();
        lstReportType.add(new ReportType("订货记录",1,R.drawable.ic_orderdemandope01,R.drawable.ic_orderdemandope01, OrderDemandActivity.class));
        lstReportType.add(new ReportType("订货统计", 2, R.drawable.ic_orderdemandope02,R.drawable.ic_orderdemandope02, OrderDemandProductActivity.class));
        lstReportType.add(new ReportType("地址管理",3,R.drawable.ic_orderdemandope03,R.drawable.ic_orderdemandope03, OrderDemandAddrListActivity.class));
        lstReportType.add(new ReportType("往来金额",4,R.drawable.ic_orderdemandope04,R.drawable.ic_orderdemandope04, OrderDemandAmountActivity.class));

        //网格为奇数时添加空对象补齐
        if (lstReportType.size()%2 ==1){
            lstReportType.add( new ReportType("",0,0,0,null));
        }
        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this,lstReportType,R.layout.gridview_horizontal_image_text) {

            @Override
            public void convert(ViewATAHolder atvHolder, ReportType item, int position) {
                // Only the name and the first icon resource are bound; the second icon passed to
                // each ReportType is not read here.
                atvHolder.setText(R.id.tv_title,item.name);
                atvHolder.setImageViewResource(R.id.iv_icon,item.icRes);
            }
        };
        gv_customeroperate.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
    }

    /**
     * The loop runs i = 1 to 4 and builds "001" to "004" from "00" + i; each code becomes a tile
     * through refreshClass, then customerOperateAdapter is told to redraw.
     */
    private void initData() {
        for (int i=1;i < 5;i++){
            lstRight.add("00" + i);
        }
        for (int i=0;i < lstRight.size();i++){
            refreshClass(lstRight.get(i));
        }

        customerOperateAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a code to a tile in two steps: the code picks an index from 0 to 3, and the index picks
     * the tile. Any other code leaves choice at -1, which matches no case, so nothing is added.
     * The code is stored as the tile's last argument.
     */
    private void refreshClass(String right) {
        int  choice = -1;
        switch (right){
            case "001":
                choice=0;
                break;
            case "002":
                choice=1;
                break;
            case "003":
                choice=2;
                break;
            case "004":
                choice=3;
                break;

        }
        switch (choice){
            case 0:
                lstCustomerOperateType.add(new CustomerOperateType("订货记录",
                        R.drawable.ic_orderdemandope01, R.drawable.ic_orderdemandope01,
                        OrderDemandActivity.class, right));
                break;
            case 1:
                lstCustomerOperateType.add(new CustomerOperateType("订货统计",
                        R.drawable.ic_orderdemandope02, R.drawable.ic_orderdemandope02,
                        OrderDemandProductActivity.class, right));
                break;
            case 2:
                lstCustomerOperateType.add(new CustomerOperateType("地址管理",
                        R.drawable.ic_orderdemandope03, R.drawable.ic_orderdemandope03,
                        OrderDemandAddrListActivity.class, right));
                break;
            case 3:
                lstCustomerOperateType.add(new CustomerOperateType("往来金额查询",
                        R.drawable.ic_orderdemandope04, R.drawable.ic_orderdemandope04,
                        OrderDemandAmountActivity.class, right));
                break;
        }
    }
}
