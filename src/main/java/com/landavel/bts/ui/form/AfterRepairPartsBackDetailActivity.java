/*
 * Loads and shows one returned-parts slip: initIntent reads the slip id from the Intent, initData
 * posts it with the account id to the enterprise server, and the success callback parses the JSON
 * with Gson and fills the header views and a product list. The layout must be set and the
 * annotated views injected before any of these run, which onCreate ensures. Nothing is filled
 * until a reply with rc 0 arrives; any other rc only shows a toast. Each product row can expand to
 * show its serial barcodes.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairPartsBackDetail;
import com.landavel.bts.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：退还单详情
 */

public class AfterRepairPartsBackDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_code)
    TextView tv_code;

    @ViewInject(R.id.tv_cust_name)
    TextView tv_cust_name;

    @ViewInject(R.id.tv_store)
    TextView tv_store;

    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.tv_money)
    TextView tv_money;

    @ViewInject(R.id.tv_reason)
    TextView tv_reason;

    @ViewInject(R.id.lv_data)
    ListViewNoScroll lv_data;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    private long id;	//退还单id

    ArrayList<RepairPartsBackDetail.RepairPart.Product> list;
    CommonATAAdapter<RepairPartsBackDetail.RepairPart.Product> adapter;

    ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repairditail);
        // Injection needs the layout set just above and must finish before initView touches the
        // views.
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    /**
     * The layout is the same one the claim-slip screen uses, so the status line and photo grid it
     * holds are hidden here; the customer line is hidden once data arrives.
     */
    private void initView() {
        setTitleBarText("退还单详情");
        tv_status.setVisibility(View.GONE);
        lgv_photo.setVisibility(View.GONE);
        tv_status.setVisibility(View.GONE);
    }

    private void initData() {
        RepairPartsDetailSend send = new RepairPartsDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String json = send.getJsonString();
        // Only onSuccess is overridden, so the screen is filled solely from a successful callback;
        // the reply is parsed as RepairPartsBackDetail.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/getbackinstockdetail", json, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                RepairPartsBackDetail response = new Gson().fromJson(jasonString, RepairPartsBackDetail.class);
                // A non-zero rc leaves every view untouched and shows a toast with text from
                // DDZResponseUtils.
                if (response.rc == 0) {
                    tv_code.setText("退还单号：" + response.repairpart.code);
                    tv_cust_name.setVisibility(View.GONE);
                    tv_store.setText("产品仓库：" + response.repairpart.storeName);
                    // backInTime is taken as epoch milliseconds, as Date expects, and printed to
                    // the minute.
                    tv_time.setText("退还时间：" + ATADateUtils.getStrTime(new Date(response
                            .repairpart.backInTime), "yyyy-MM-dd HH:mm"));
                    tv_money.setText("金额：" + ATAStringUtils.format(response.repairpart.money));
                    tv_reason.setText(response.repairpart.remark);
                    list = response.repairpart.products;
                    // The adapter is rebuilt on each successful reply; convert must reset every
                    // view it sets, since the holder may carry a row shown before.
                    adapter = new CommonATAAdapter<RepairPartsBackDetail.RepairPart.Product>(
                            AfterRepairPartsBackDetailActivity.this, list,
                            R.layout.item_after_repairproduct) {
                        @Override
                        public void convert(ViewATAHolder vh, final RepairPartsBackDetail.RepairPart.Product item, final int i) {
                            vh.setText(R.id.tv_price, "" + item.price);
                            // Quantity and unit are joined with no space, so num 3 and unit "pcs"
                            // show as "3pcs".
                            vh.setText(R.id.tv_num, item.num + item.unitName);
                            vh.setText(R.id.tv_type, item.model);
                            vh.setText(R.id.tv_bland, item.blandName);
                            vh.setText(R.id.tv_product_name, item.name);
                            // This tv_code is in the row layout and is reached through the holder,
                            // not the activity field of the same name.
                            vh.setText(R.id.tv_code, item.code);

                            final LinearLayout ll_barcodes = (LinearLayout) vh.getView(R.id.ll_barcodes);
                            // barCodeList is rebuilt from the comma-separated barcodes string on
                            // every bind: "A1,B2" gives two entries, and so does "A1,B2," because
                            // String.split drops trailing empty strings.
                            item.barCodeList = new ArrayList<String>();
                            if(!ATAStringUtils.isNullOrEmpty(item.barcodes)){
                                item.barCodeList.addAll(Arrays.asList(item.barcodes.split(",")));
                            }

                            //显示可扫描到的所有产品序列条码
                            if (item.barCodeList.size() <= 0) {
                                vh.setViewVisible(R.id.ll_arrow, View.GONE);
                                ll_barcodes.removeAllViews();
                            } else {
                                vh.setViewVisible(R.id.ll_arrow, View.VISIBLE);
                                vh.getView(R.id.ll_arrow).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // showBarCode sits on the product object, so the
                                                // open or closed state outlives rebinding;
                                                // notifyDataSetChanged asks the adapter to bind the
                                                // rows again with the flipped flag.
                                                item.showBarCode = !item.showBarCode;
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                if (item.showBarCode) {
                                    // Rotation 0 marks the open state and 270 the closed one.
                                    vh.getView(R.id.iv_arrow).setRotation(0);
                                    ll_barcodes.setVisibility(View.VISIBLE);
                                    // Clearing first stops a rebind from stacking a second copy of
                                    // each barcode view.
                                    ll_barcodes.removeAllViews();
                                    for (String barcode : item.barCodeList) {
                                        View subView = View.inflate(
                                                AfterRepairPartsBackDetailActivity.this,
                                                R.layout.item_storage_scan_product_barcode,
                                                null);
                                        TextView tv_barcode = (TextView)subView.findViewById(R.id.tv_barcode);
                                        ImageView iv_delete = (ImageView)subView.findViewById(R.id.iv_delete);
                                        tv_barcode.setText(barcode);
                                        // The barcode row layout carries a delete icon; this
                                        // read-only list hides it.
                                        iv_delete.setVisibility(View.GONE);
                                        ll_barcodes.addView(subView);
                                    }
                                } else {
                                    vh.getView(R.id.iv_arrow).setRotation(270);
                                    ll_barcodes.setVisibility(View.GONE);
                                }
                            }
                        }
                    };
                    lv_data.setAdapter(adapter);
                } else {
                    Toast.makeText(AfterRepairPartsBackDetailActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        // getLongExtra gives -1 when DEPART_ID is absent, and that value is then sent as the slip
        // id.
        id = intent.getLongExtra("DEPART_ID", -1);
    }
}
