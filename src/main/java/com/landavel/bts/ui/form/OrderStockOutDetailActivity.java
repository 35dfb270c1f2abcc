/*
 * Loads one stock-out document of an order and fills the header fields, a product list and one
 * view per record. initIntent reads the order id and stock-out id and calls getStockOutDetail,
 * which posts both ids to /orderdemand/DemandStockOutDetail and fills the views in its reply
 * callback. Nothing is reloaded later, so the record views are added once.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.DemandStockOutDetail;
import com.landavel.bts.business.jasondata.OrderDemand.DemandStockOutDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.OrderStockDetailView;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出库单明细(营销订单)
 */
public class OrderStockOutDetailActivity extends DDZTitleActivity {

    private long orderId;
    /**
     * Read from the "PRODUCT_TYPE" extra, the key under which the stock-out list puts the chosen
     * row's outId.
     */
    private long outId;

    @ViewInject(R.id.lscav_orderId)
    LineShowCommonATAView lscav_orderId;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;
    @ViewInject(R.id.lscav_addr)
    LineShowCommonATAView lscav_addr;
    @ViewInject(R.id.lscav_sender)
    LineShowCommonATAView lscav_sender;
    @ViewInject(R.id.lscav_tell_no)
    LineShowCommonATAView lscav_tell_no;
    @ViewInject(R.id.lv_data)
    ListViewNoScroll lv_data;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    CommonATAAdapter<DemandStockOutDetail.Detail.Product> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockout_detail);
        // Views are injected before initIntent starts the request whose callback fills them.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initView() {
        this.setTitleBarText("单据查看");
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        orderId = intent.getLongExtra("DEPART_ID", -1);
        outId = intent.getLongExtra("PRODUCT_TYPE", -1);
        // Only orderId is checked; with -1 no request is made and the screen stays empty, while an
        // outId of -1 would still be sent.
        if (orderId != -1) {
            getStockOutDetail();
        }
    }

    private void getStockOutDetail() {
        DemandStockOutDetailSend dsods = new DemandStockOutDetailSend();
        dsods.userId = ddzCache.getAccountEncryId();
        dsods.demandId = orderId;
        dsods.stockOutId = outId;
        String Jsondata = dsods.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/DemandStockOutDetail", Jsondata, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                DemandStockOutDetail stockOutDetail = new Gson().fromJson(jsonData, DemandStockOutDetail.class);
                if (stockOutDetail.rc == 0) {
                    lscav_orderId.setTv_content(stockOutDetail.detail.orderCode);
                    // outTime is taken as epoch milliseconds and shown as a date only.
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(stockOutDetail.detail.outTime), "yyyy-MM-dd"));
                    lscav_store.setTv_content(stockOutDetail.detail.storeName);
                    lscav_addr.setTv_content(stockOutDetail.detail.address);
                    lscav_sender.setTv_content(stockOutDetail.detail.linkName);
                    lscav_tell_no.setTv_content(stockOutDetail.detail.tellNo);
                    // String concatenation turns a null remark into the text "null" after the
                    // label.
                    tv_remark.setText("备注：" + stockOutDetail.detail.remark);

                    // The record views are built only inside this branch, so a document with no
                    // products shows neither the product list nor its records.
                    if (stockOutDetail.detail.products.size() > 0) {
                        adapter = new CommonATAAdapter<DemandStockOutDetail.Detail.Product>(OrderStockOutDetailActivity.this, stockOutDetail.detail.products, R.layout.item_order_detail) {
                            @Override
                            public void convert(ViewATAHolder helper, DemandStockOutDetail.Detail.Product item, int position) {
                                helper.setText(R.id.tv_type, item.type.name);
                                helper.setText(R.id.tv_name, item.name);
                                helper.setText(R.id.tv_brand, item.bland.name);
                                helper.setText(R.id.tv_model, item.model);
                                helper.setText(R.id.tv_count, "数量：" + item.num);
                                helper.setText(R.id.tv_price, "单价：" + item.price);
                                // The count-sent field and divider in item_order_detail are not
                                // used on this screen.
                                helper.getView(R.id.tv_count_send).setVisibility(View.GONE);
                                helper.getView(R.id.line).setVisibility(View.GONE);
                                // TextUtils.isEmpty covers both null and "", so an empty remark
                                // shows just the label.
                                if (TextUtils.isEmpty(item.remark))
                                    helper.setText(R.id.tv_remark, "备注：");
                                else
                                    helper.setText(R.id.tv_remark, "备注：" + item.remark);
                            }
                        };
                        lv_data.setAdapter(adapter);

                        if (stockOutDetail.detail.records.size() > 0) {
                            for (int i = 0; i < stockOutDetail.detail.records.size(); i++) {
                                DemandStockOutDetail.Detail.Record reccord = stockOutDetail.detail.records.get(i);
                                // Each record gets its own OrderStockDetailView, appended under
                                // the product list in reply order.
                                OrderStockDetailView view = new OrderStockDetailView(OrderStockOutDetailActivity.this);
                                view.refresh(reccord);
                                ll_container.addView(view);
                            }
                        }
                    }

                } else {
                    // A non-zero rc leaves every field empty and only shows the server's message.
                    Toast.makeText(OrderStockOutDetailActivity.this, DDZResponseUtils.GetReCode(stockOutDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
