/*
 * Lists the stock-out documents of one order and opens the detail screen for a tapped row.
 * initIntent reads the order id and, if present, fetches the list from
 * /orderdemand/StockOutOrderList; the reply callback stores the rows in lists and builds the
 * adapter over them. Tapping a row sends the order id and that row's outId to
 * OrderStockOutDetailActivity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.StockOutList;
import com.landavel.bts.business.jasondata.OrderDemand.StockOutListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出库单列表(营销订单)
 */
public class OrderStockOutListActivity extends DDZTitleActivity {

    @ViewInject(R.id.lv_data)
    ListView lv_data;

    CommonATAAdapter<StockOutList.OrderList> adapter;
    /**
     * Defaults to -1 when no "DEPART_ID" is passed, and then no request is made.
     */
    private long orderId;
    /**
     * Set only by a successful reply; the list shows no rows before that, so taps cannot reach it
     * while it is null.
     */
    private ArrayList<StockOutList.OrderList> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_stockout_list);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is inherited, not declared here; it is set false after a launch, so
                // later taps start nothing until it becomes true again.
                if (isClicked) {
                    Intent intent = new Intent(OrderStockOutListActivity.this, OrderStockOutDetailActivity.class);
                    intent.putExtra("DEPART_ID", orderId);
                    // The stock-out id travels under the "PRODUCT_TYPE" key, which the detail
                    // screen reads as outId.
                    intent.putExtra("PRODUCT_TYPE", lists.get(position).outId);
                    OrderStockOutListActivity.this.startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    private void initView() {
        this.setTitleBarText("出库单查看");
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        orderId = intent.getLongExtra("DEPART_ID", -1);
        if (orderId != -1) {
            getStockOutList();
        }
    }

    private void getStockOutList() {
        StockOutListSend sols = new StockOutListSend();
        sols.userId = ddzCache.getAccountEncryId();
        sols.demandId = orderId;
        String Jsondata = sols.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/StockOutOrderList", Jsondata, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                StockOutList stockoutList = new Gson().fromJson(jsonData, StockOutList.class);
                if (stockoutList.rc == 0) {
                    // The adapter is built over the reply's own list, so lists and the rows shown
                    // are the same object.
                    lists = stockoutList.orderList;
                    adapter = new CommonATAAdapter<StockOutList.OrderList>(OrderStockOutListActivity.this, lists, R.layout.item_stockout_list) {
                        @Override
                        public void convert(ViewATAHolder helper, StockOutList.OrderList item, int position) {
                            helper.setText(R.id.tv_code, "单据编号：" + item.code);
                            // outTime is taken as epoch milliseconds and shown as a date only.
                            helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.outTime), "yyyy-MM-dd"));
                            helper.setText(R.id.tv_num, "产品数量：" + item.productNum);
                            TextView tv = helper.getView(R.id.tv_status);
                            // DDZTypes maps the status code to both the label and a color
                            // resource, which getColor turns into a color value.
                            tv.setText(DDZTypes.getStockOutString(item.status));
                            tv.setTextColor(getResources().getColor(DDZTypes.getStockOutColor(item.status)));
                        }
                    };
                    lv_data.setAdapter(adapter);
                } else {
                    // A non-zero rc leaves the list empty and shows the server's message.
                    Toast.makeText(OrderStockOutListActivity.this, DDZResponseUtils.GetReCode(stockoutList), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }
}
