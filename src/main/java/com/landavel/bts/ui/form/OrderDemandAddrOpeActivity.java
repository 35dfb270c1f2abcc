/*
 * Form for creating or editing one delivery address, chosen by the DEPART_ID extra: 0 or absent
 * means create, and any other value means edit. onCreate injects the views and then initIntent
 * reads the extras before calling initView, which needs addrId to pick the title and to decide
 * whether getAddrDetail prefills the fields. Saving checks the three required fields and posts all
 * five to the same edit endpoint in both modes, with addrId 0 marking a new record.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressDetail;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressDetailSend;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressEditSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地址新增/编辑
 */
public class OrderDemandAddrOpeActivity extends DDZTitleActivity {

    /**
     * Required field; initView marks its title, and those of link name and phone, with a coloured
     * asterisk.
     */
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;

    @ViewInject(R.id.lecav_linkman)
    LineEditCommonATAView lecav_linkman;

    @ViewInject(R.id.lecav_phone)
    LineEditCommonATAView lecav_phone;

    /**
     * Spare contact and spare phone are optional: submit sends them without checking them.
     */
    @ViewInject(R.id.lecav_linkman2)
    LineEditCommonATAView lecav_linkman2;

    @ViewInject(R.id.lecav_phone2)
    LineEditCommonATAView lecav_phone2;

    /**
     * Id of the address being edited; 0 when the screen was opened without DEPART_ID.
     */
    private long addrId;

    /**
     * FROM extra; when it is non-empty, a successful save also brings OrderDemandOpeActivity
     * forward.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_orderdemand_addrope);

        x.view().inject(this);

        // initView is called from initIntent, so the extras are read before addrId is used.
        initIntent();
    }

    private void initView()
    {
        lecav_custaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+ "地址"));
        lecav_linkman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+ "联系人"));
        lecav_phone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+ "手机号"));
        if (0!=addrId) {
            setTitleBarText("地址编辑");
            getAddrDetail();
        }else {
            setTitleBarText("地址新增");
        }

        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                submit();
            }
        });
    }

    private void submit()
    {
        // Checks run address, link name, then phone, and stop at the first empty one, so each tap
        // shows at most one toast; TextUtils.isEmpty treats null and empty alike, but
        // whitespace-only text passes.
        if (TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(OrderDemandAddrOpeActivity.this, "请先填写地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(lecav_linkman.getEt_ContentForStr())) {
            Toast.makeText(OrderDemandAddrOpeActivity.this, "请先填写联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(lecav_phone.getEt_ContentForStr())) {
            Toast.makeText(OrderDemandAddrOpeActivity.this, "请先填写联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }

        WholeSalerAddressEditSend wholeSalerAddressEditSend = new WholeSalerAddressEditSend();
        wholeSalerAddressEditSend.address = lecav_custaddr.getEt_ContentForStr();
        wholeSalerAddressEditSend.linkName = lecav_linkman.getEt_ContentForStr();
        wholeSalerAddressEditSend.tellNo = lecav_phone.getEt_ContentForStr();
        wholeSalerAddressEditSend.spareLinkName = lecav_linkman2.getEt_ContentForStr();
        wholeSalerAddressEditSend.spareTellNo = lecav_phone2.getEt_ContentForStr();
        wholeSalerAddressEditSend.userId = ddzCache.getAccountEncryId();
        // addrId 0 tells the server this is a new address; the success toast below uses the same
        // test to choose its message.
        wholeSalerAddressEditSend.addrId = addrId;

        String strjson = wholeSalerAddressEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/edit", strjson, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                OnlyRc onlyRc = new Gson().fromJson(jsonString, OnlyRc.class);
                if (0 == onlyRc.rc) {
                    if (0!=addrId) {
                        Toast.makeText(OrderDemandAddrOpeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(OrderDemandAddrOpeActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                    }

                    // With FROM set, OrderDemandOpeActivity is started with
                    // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance
                    // of it in the task, and RESULT_OK is set for a caller waiting on a result; in
                    // both cases this screen then finishes.
                    if (!TextUtils.isEmpty(from))
                    {
                        Intent intent = new Intent(OrderDemandAddrOpeActivity.this, OrderDemandOpeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        setResult(Activity.RESULT_OK,intent);
                        startActivity(intent);
                    }
                    finish();
                }else {
                    Toast.makeText(OrderDemandAddrOpeActivity.this, DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getAddrDetail()
    {
        WholeSalerAddressDetailSend wholeSalerAddressDetailSend = new WholeSalerAddressDetailSend();
        wholeSalerAddressDetailSend.userId = ddzCache.getAccountEncryId();
        wholeSalerAddressDetailSend.addrId = addrId;
        String strjson = wholeSalerAddressDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/detail",strjson,new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                WholeSalerAddressDetail wholeSalerAddressDetail = new Gson().fromJson(jsonString,WholeSalerAddressDetail.class);
                // Fields are filled only when rc is 0; on an error they stay empty and the
                // server's message is shown.
                if (0==wholeSalerAddressDetail.rc){
                    lecav_linkman.setEt_content(wholeSalerAddressDetail.record.linkName);
                    lecav_custaddr.setEt_content(wholeSalerAddressDetail.record.address);
                    lecav_phone.setEt_content(wholeSalerAddressDetail.record.tellNo);
                    lecav_linkman2.setEt_content(wholeSalerAddressDetail.record.spareLinkName);
                    lecav_phone2.setEt_content(wholeSalerAddressDetail.record.spareTellNo);
                }else {
                    Toast.makeText(OrderDemandAddrOpeActivity.this, DDZResponseUtils.GetReCode(wholeSalerAddressDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initIntent()
    {
        // A missing DEPART_ID yields 0, meaning create mode; FROM is read as a String and may be
        // null.
        addrId = getIntent().getLongExtra("DEPART_ID",0);
        from = getIntent().getStringExtra("FROM");

        initView();
    }
}
