/*
 * Shows one order demand. It reads the demand id from the launching intent and posts it with the
 * encrypted account id to the enterprise "/orderdemand/detail" endpoint. When the parsed reply has
 * result code zero, it fills the header rows, the product list and the attachment grid. Any other
 * code shows the server message in a toast instead. The same id is kept for the click handler,
 * which passes it on to the stock-out list screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.Detail;
import com.landavel.bts.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订货需求详情
 */
public class OrderDemandDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_orderId)
    LineShowCommonATAView lscav_orderId;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_linkman)
    LineShowCommonATAView lscav_linkman;
    @ViewInject(R.id.lscav_phone)
    LineShowCommonATAView lscav_phone;
    @ViewInject(R.id.lscav_linkman2)
    LineShowCommonATAView lscav_linkman2;
    @ViewInject(R.id.lscav_phone2)
    LineShowCommonATAView lscav_phone2;
    @ViewInject(R.id.lscav_addr)
    LineShowCommonATAView lscav_addr;
    @ViewInject(R.id.lscav_status)
    LineShowCommonATAView lscav_status;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lv_data)
    ListViewNoScroll lv_data;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_opinion)
    TextView tv_opinion;
    @ViewInject(R.id.rl_opinion)
    RelativeLayout rl_opinion;
    @ViewInject(R.id.line)
    View line;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    /**
     * Demand id taken from the "DEPART_ID" extra. It is -1 when the extra is absent; then no
     * request is made and the rows stay empty.
     */
    private long orderId;
    /**
     * Starts empty and is handed to the attachment grid in initView. Files from the server are
     * added later through addImages, not through this list.
     */
    ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set and xUtils injection run before initIntent, because a successful
        // reply writes straight into the injected views.
        setContentView(R.layout.activity_order_detail);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initView() {
        setTitleBarText("订货需求查看");
        // The grid is first set up with the empty list and both flags true, while the loaded files
        // are added later with both flags false.
        lgv_photo.showDatums(lstImageIcon, true, true);
        lgv_photo.setTitle("附件");
    }


    /**
     * Built again on each successful reply, with that reply's product list as its backing data.
     */
    CommonATAAdapter<Detail.OrderDemand.Product> adapter;

    private void getOrderDetail() {
        DetailSend send = new DetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.demandId = this.orderId;
        send.code = "";
        String jasonString = send.getJsonString();
        // The JSON body carries the account id and demandId. The callback parses the reply with
        // Gson, and both branches of the rc check work on that parsed object.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/detail", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Detail ob = gson.fromJson(result, Detail.class);
                if (ob.rc == 0) {
                    lscav_orderId.setTv_content(ob.orderDemand.code);
                    // needTime goes into Date(long), so it is read as milliseconds since the epoch
                    // and shown in year-month-day form.
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(ob.orderDemand.needTime), "yyyy-MM-dd"));
                    lscav_linkman.setTv_content(ob.orderDemand.linkName);
                    lscav_phone.setTv_content(ob.orderDemand.tellNo);
                    lscav_linkman2.setTv_content(ob.orderDemand.spareLinkName);
                    lscav_phone2.setTv_content(ob.orderDemand.spareTellNo);
                    lscav_addr.setTv_content(ob.orderDemand.address);
                    // The status text and its colour both come from the same status code. The
                    // colour arrives as a colour resource id and is resolved through getResources.
                    lscav_status.setTv_content(DDZTypes.getAcceptanceStatus(ob.orderDemand.status));
                    lscav_status.setTv_contentColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(ob.orderDemand.status)));
                    // The currency sign is appended after the amount, so a total of 120.5 reads
                    // "120.5¥".
                    lscav_money.setTv_content(ob.orderDemand.totalMoney + "¥");
                    // A zero outbound-order count shows "无" instead of "0". Otherwise the int cast
                    // keeps only the whole-number part, so the text reads, for example, "3".
                    if (ob.orderDemand.outOrderNum == 0) {
                        tv_count.setText("无");
                    } else {
                        tv_count.setText((int) ob.orderDemand.outOrderNum + "");
                    }

                    // The opinion row and its divider line are shown or hidden together, so an
                    // empty or null opinion leaves no stray separator.
                    if (TextUtils.isEmpty(ob.orderDemand.opinion)) {
                        rl_opinion.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    } else {
                        rl_opinion.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        tv_opinion.setText(ob.orderDemand.opinion);
                    }
                    tv_remark.setText("备注：" + ob.orderDemand.remark);

                    adapter = new CommonATAAdapter<Detail.OrderDemand.Product>(OrderDemandDetailActivity.this, ob.orderDemand.products, R.layout.item_order_detail) {
                        @Override
                        public void convert(ViewATAHolder holder, Detail.OrderDemand.Product bean, int position) {
                            // Each row reads type.name and bland.name from nested objects.
                            // Quantity, unit price, sent quantity and remark each get a Chinese
                            // label prefix.
                            holder.setText(R.id.tv_type, bean.type.name);
                            holder.setText(R.id.tv_name, bean.name);
                            holder.setText(R.id.tv_brand, bean.bland.name);
                            holder.setText(R.id.tv_model, bean.model);
                            holder.setText(R.id.tv_count, "数量：" + bean.num);
                            holder.setText(R.id.tv_price, "单价：" + bean.price);
                            holder.setText(R.id.tv_count_send, "已发数量：" + bean.outNum);
                            holder.setText(R.id.tv_remark, "备注：" + bean.remark);
                        }
                    };
                    lv_data.setAdapter(adapter);

                    // With at least one file, the images are appended to the grid. With a null or
                    // empty file list, the whole attachment widget is hidden.
                    if (ob.orderDemand.files != null && ob.orderDemand.files.size() > 0) {

                        lgv_photo.addImages(ob.orderDemand.files, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }
                } else {
                    // For any non-zero rc, DDZResponseUtils turns the reply into the toast
                    // message, and none of the detail views are changed.
                    Toast.makeText(OrderDemandDetailActivity.this, DDZResponseUtils.GetReCode(ob), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        this.orderId = intent.getLongExtra("DEPART_ID", -1);
        // The request only goes out for a real id; -1 is the default when no extra was passed.
        if (orderId != -1) {
            getOrderDetail();
        }

    }

    /**
     * 查看出库单
     */
    @Event(R.id.rl_insert)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_insert:
                // The isClicked flag gates the launch. Setting it false afterwards stops a second
                // tap from opening another stock-out list until something sets it true again.
                if(isClicked) {
                    Intent intent = new Intent(this, OrderStockOutListActivity.class);
                    // The same "DEPART_ID" key carries the demand id on to the stock-out list
                    // screen.
                    intent.putExtra("DEPART_ID", orderId);
                    startActivity(intent);
                    isClicked = false;
                }
                break;
        }
    }

}
