/*
 * Loads and shows one parts claim slip with its products, photos and approval chain. onCreate sets
 * the layout and injects the annotated views, then initIntent reads the slip id, initView prepares
 * the photo grid, and initData sends the id with the account id to the /repairparts/detail
 * endpoint. The success callback fills the header views, binds a product list whose rows can
 * expand to show serial barcodes, adds photos or hides the grid, and, when the slip has a code,
 * starts a second lookup for the approval process. On a non-zero rc nothing is filled and a toast
 * is shown instead.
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
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.RepairPartsDetail;
import com.landavel.bts.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：申领单详情
 */

public class AfterRepairPartsDetailActivity extends DDZTitleActivity {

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

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    private long id;	//申领单id

    ArrayList<RepairPartsDetail.RepairPart.Product> list;
    CommonATAAdapter<RepairPartsDetail.RepairPart.Product> adapter;

    ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repairditail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    private void initData() {
        RepairPartsDetailSend send = new RepairPartsDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String json = send.getJsonString();
        // The reply is parsed as RepairPartsDetail; only onSuccess is overridden, so the screen
        // changes only when a reply comes back.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                RepairPartsDetail response = new Gson().fromJson(jasonString, RepairPartsDetail.class);
                // rc 0 means success; any other value leaves the views as initView left them and
                // shows a toast with text from DDZResponseUtils.
                if (response.rc == 0) {
                    tv_code.setText("申请单号：" + response.repairpart.code);
                    tv_cust_name.setText("关联客户：" + response.repairpart.custName);
                    // The store name is read from a nested store object, so the reply must include
                    // store.
                    tv_store.setText("产品仓库：" + response.repairpart.store.name);
                    // reqTime is taken as epoch milliseconds, as Date expects, and shown to the
                    // minute.
                    tv_time.setText("申领时间：" + ATADateUtils.getStrTime(new Date(response
                            .repairpart.reqTime), "yyyy-MM-dd HH:mm"));
                    tv_money.setText("金额：" + ATAStringUtils.format(response.repairpart.money));
                    tv_reason.setText(response.repairpart.remark);
                    // The status line joins the text DDZTypes gives for the status code with the
                    // opinion field, separated by one space.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(response.repairpart.status) + " " + response.repairpart.opinion);
                    // This replaces the empty list initView created.
                    list = response.repairpart.products;
                    // convert must reset every view it sets, because the holder it is given may
                    // carry a row shown before.
                    adapter = new CommonATAAdapter<RepairPartsDetail.RepairPart.Product>(
                            AfterRepairPartsDetailActivity.this, list,
                            R.layout.item_after_repairproduct) {
                        @Override
                        public void convert(ViewATAHolder vh, final RepairPartsDetail.RepairPart.Product item, final int i) {
                            vh.setText(R.id.tv_price, "" + item.price);
                            // num and unitName are joined with no space: 2 and "m" show as "2m".
                            vh.setText(R.id.tv_num, item.num + item.unitName);
                            vh.setText(R.id.tv_type, item.model);
                            vh.setText(R.id.tv_bland, item.blandName);
                            vh.setText(R.id.tv_product_name, item.name);

                            final LinearLayout ll_barcodes = (LinearLayout) vh.getView(R.id.ll_barcodes);
                            // The list is rebuilt from the comma-separated barcodes on each bind,
                            // so "X1,X2" yields two barcode rows; String.split drops trailing
                            // empty entries.
                            item.barCodeList = new ArrayList<String>();
                            if(!ATAStringUtils.isNullOrEmpty(item.barcodes)){
                                item.barCodeList.addAll(Arrays.asList(item.barcodes.split(",")));
                            }

                            //显示可扫描到的所有产品序列条码
                            if (item.barCodeList.size() <= 0) {
                                // Without barcodes the arrow goes and any barcode views left from
                                // an earlier bind are cleared.
                                vh.setViewVisible(R.id.ll_arrow, View.GONE);
                                ll_barcodes.removeAllViews();
                            } else {
                                vh.setViewVisible(R.id.ll_arrow, View.VISIBLE);
                                vh.getView(R.id.ll_arrow).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The flag lives on the product, so it persists
                                                // across binds; notifyDataSetChanged makes the
                                                // adapter bind the rows again, showing the new
                                                // state.
                                                item.showBarCode = !item.showBarCode;
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                if (item.showBarCode) {
                                    // Rotation 0 is the open arrow and 270 the closed one; the
                                    // container is emptied before inflating one view per barcode
                                    // so rebinds do not duplicate them.
                                    vh.getView(R.id.iv_arrow).setRotation(0);
                                    ll_barcodes.setVisibility(View.VISIBLE);
                                    ll_barcodes.removeAllViews();
                                    for (String barcode : item.barCodeList) {
                                        View subView = View.inflate(
                                                AfterRepairPartsDetailActivity.this,
                                                R.layout.item_storage_scan_product_barcode,
                                                null);
                                        TextView tv_barcode = (TextView)subView.findViewById(R.id.tv_barcode);
                                        ImageView iv_delete = (ImageView)subView.findViewById(R.id.iv_delete);
                                        tv_barcode.setText(barcode);
                                        // The shared barcode row has a delete icon that this
                                        // read-only view hides.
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
                    // The grid prepared in initView gets the reply's images; with a null or empty
                    // image list it is hidden entirely.
                    if (response.repairpart.images != null && response.repairpart.images.size() > 0) {
                        lgv_photo.addImages(response.repairpart.images, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }

                    //审批流程
                    if(response.repairpart.code != null){
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(response.repairpart.code, AfterRepairPartsDetailActivity.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> approvalprocesses, String approvalcopys) {
                                // Clearing before setting keeps only this result's steps in the
                                // view.
                                apv_process.clearProcesses();
                                apv_process.setProcesses(approvalprocesses);
                                apv_process.setCarbonCopy(approvalcopys);
                            }
                        });
                    }
                } else {
                    Toast.makeText(AfterRepairPartsDetailActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("申请单详情");
        list = new ArrayList<>();
        // The grid is first shown with the empty lstImageIcon and titled; images are added only
        // after a successful reply.
        lgv_photo.showDatums(lstImageIcon, true, true);
        lgv_photo.setTitle("图片");
    }

    private void initIntent() {
        Intent intent = getIntent();
        // With no DEPART_ID extra, getLongExtra returns -1 and that value is sent as the slip id.
        id = intent.getLongExtra("DEPART_ID", -1);
    }
}
