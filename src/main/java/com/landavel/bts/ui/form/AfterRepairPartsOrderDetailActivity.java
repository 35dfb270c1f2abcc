/*
 * Loads and shows one parts purchase order: the order id from the Intent is sent with the account
 * id to the /repairparts/orderdetail endpoint, and a successful reply fills the applicant, amount,
 * phone, reason, status and photo views. onCreate sets the layout and injects views before
 * initIntent, initView and initData run in that order. The phone number from the reply is kept in
 * a field so the call icon can open the dialler with it. Status codes 0 to 2 map to a label and a
 * colour through two helpers.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairPartsOrderDetail;
import com.landavel.bts.business.jasondata.RepairPartsOrderDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：订购单详情
 */

public class AfterRepairPartsOrderDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_code)
    TextView tv_code;

    @ViewInject(R.id.tv_cust_name)
    TextView tv_cust_name;

    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.tv_userName)
    TextView tv_userName;

    @ViewInject(R.id.tv_pre_money)
    TextView tv_pre_money;

    @ViewInject(R.id.tv_phoneNo)
    TextView tv_phoneNo;

    @ViewInject(R.id.tv_reason)
    TextView tv_reason;

    @ViewInject(R.id.iv_call)
    ImageView iv_call;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    private long id;	//订购单id

    ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    private String phoneNo;

    /**
     * xUtils binds this handler to the call icon during injection; ACTION_DIAL only opens the
     * dialler with the number filled in and does not place the call.
     */
    @Event(value = {R.id.iv_call}, type = View.OnClickListener.class)
    private void onClick(View view) {
        if (view.getId() == R.id.iv_call) {
            Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
            intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent_phone);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repair_parts_order_detail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    private void initData() {
        RepairPartsOrderDetailSend send = new RepairPartsOrderDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.orderId = id;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/orderdetail", json, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                RepairPartsOrderDetail response = new Gson().fromJson(jasonString, RepairPartsOrderDetail.class);
                // rc 0 means success; otherwise only a toast with text from DDZResponseUtils is
                // shown.
                if (response.rc == 0) {
                    tv_code.setText("申请单号：" + response.order.code);
                    tv_cust_name.setText("关联客户：" + response.order.custName);
                    // time is taken as epoch milliseconds and shown to the minute.
                    tv_time.setText("申请时间：" + ATADateUtils.getStrTime(new Date(response
                            .order.time), "yyyy-MM-dd HH:mm"));
                    tv_userName.setText("申请人：" + response.order.userName);
                    // toString is called on preMoney directly, so the reply must include it.
                    tv_pre_money.setText(response.order.preMoney.toString());
                    phoneNo = response.order.phoneNo;
                    tv_phoneNo.setText(phoneNo);
                    // With no phone number the call icon is hidden, so the dial action cannot be
                    // reached from it.
                    if(phoneNo == null || phoneNo.length() == 0){
                        iv_call.setVisibility(View.GONE);
                    }
                    tv_reason.setText(response.order.content);
                    // Label and colour come from the same status code, e.g. 1 gives "采购中" in
                    // rgb(255,69,0).
                    tv_status.setText(getType(response.order.status));
                    tv_status.setTextColor(getStatusColor(response.order.status));

                    // A null or empty image list hides the photo grid that initView prepared.
                    if (response.order.images != null && response.order.images.size() > 0) {
                        lgv_photo.addImages(response.order.images, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(AfterRepairPartsOrderDetailActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("订购单详情");
        // The grid starts with the empty lstImageIcon; images are added only after a successful
        // reply.
        lgv_photo.showDatums(lstImageIcon, true, true);
        lgv_photo.setTitle("图片");
    }

    private void initIntent() {
        Intent intent = getIntent();
        // getLongExtra returns -1 when DEPART_ID is missing, and that value is sent as orderId.
        id = intent.getLongExtra("DEPART_ID", -1);
    }

    /**
     * Codes 0 and 1 have their own colours; 2 and every other code end with the orange held in cl,
     * so status 5 shows rgb(255,158,30).
     */
    public int getStatusColor(int status) {
        int cl = Color.rgb(255, 158, 30);
        switch (status) {
            case 0:
                return Color.rgb(91,191,99);
            case 1:
                return Color.rgb(255, 69, 0);
            case 2:
                return Color.rgb(255, 158, 30);
        }
        return cl;
    }

    /**
     * Only 0, 1 and 2 have labels; any other code returns null, which TextView.setText displays as
     * empty text.
     */
    private String getType(int status){
        String str = null;
        switch (status){
            case 0:
                str = "新增";
                break;
            case 1:
                str = "采购中";
                break;
            case 2:
                str = "已完成";
                break;
        }
        return str;
    }
}
