/*
 * Edits the account's invoice details: invoice type, title, tax number, bank, account, address and
 * phone. On open it fetches the saved values from /wholesaler/billinfodetail and fills the fields;
 * loading a type or choosing one from the dialog sets the type field and relabels the four bank
 * and contact fields. Save validates with checkFormat, then posts all trimmed fields with the type
 * to /wholesaler/billinfoedit and closes on success. The type field is shared between the dialog,
 * validation and submission, so the last choice decides both which fields are required and what is
 * saved.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.InvoiceModeGet;
import com.landavel.bts.business.jasondata.InvoiceModeSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvoiceTemplateActivity extends DDZTitleActivity{
    @ViewInject(R.id.lecav_head)
    LineEditCommonATAView lecav_head;
    @ViewInject(R.id.lecav_code)
    LineEditCommonATAView lecav_code;
    @ViewInject(R.id.lecav_bank)
    LineEditCommonATAView lecav_bank;
    @ViewInject(R.id.lecav_account)
    LineEditCommonATAView lecav_account;
    @ViewInject(R.id.lecav_addr)
    LineEditCommonATAView lecav_addr;
    @ViewInject(R.id.lecav_phone)
    LineEditCommonATAView lecav_phone;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    /**
     * Dialog entries; the tapped position becomes the type, so these two must stay in this order
     * to match type values 0 and 1.
     */
    String[] items = {"增值税普通发票","增值税专用发票"};
    private int type;//发票模板类型，0=增值税普通发票 1=增值税专用发票 默认：0
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_template);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // An orange asterisk marks required fields; type, title and tax number carry it for both
        // invoice types.
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"发票类型"));
        lecav_head.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"发票抬头"));
        lecav_code.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"税号"));
        setTitleBarText("开票信息");
        // Requested before the listeners are attached; the response fills the fields whenever it
        // arrives.
        getDetail();
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkFormat()){
                    submit();
                }
            }
        });
        lscav_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPaymentType();
            }
        });
    }

    private void getDetail() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/billinfodetail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                InvoiceModeGet get = gson.fromJson(s, InvoiceModeGet.class);
                if (get.rc == 0) {
                    // Routes the saved type through the same method as the dialog so the labels
                    // and the type field match what was loaded.
                    paymentTypeChange(get.billInfo.billType);
                    lecav_head.setEt_content(get.billInfo.billTitle);
                    lecav_addr.setEt_content(get.billInfo.taxAddr);
                    lecav_phone.setEt_content(get.billInfo.taxPhoneNo);
                    lecav_account.setEt_content(get.billInfo.taxAccount);
                    lecav_code.setEt_content(get.billInfo.taxNo);
                    lecav_bank.setEt_content(get.billInfo.taxBank);
                } else {
                    ToastUtils.makeText(InvoiceTemplateActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    //输入发票类型
    private void inputPaymentType() {
        // The list dialog passes the tapped index to paymentTypeChange; dismissing it without a
        // choice leaves the type unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                paymentTypeChange(which);

            }
        });
        builder.show();
    }
    private void paymentTypeChange(int which) {
        type = which;
        // Any value other than 0 is treated as the special invoice, e.g. 1 shows the second label
        // and marks bank, account, address and phone required; 0 shows them with a leading tab
        // instead of the asterisk.
        if (which == 0) {
            lscav_type.setTv_content("增值税普通发票");

            lecav_bank.setTv_title("\t开户银行");
            lecav_account.setTv_title("\t银行账号");
            lecav_addr.setTv_title("\t地址");
            lecav_phone.setTv_title("\t电话号码");
        } else {
            lscav_type.setTv_content("增值税专用发票");

            lecav_bank.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"开户银行"));
            lecav_account.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"银行账号"));
            lecav_addr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"地址"));
            lecav_phone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"电话号码"));
        }
    }

    //提交保存按钮
    private void submit() {
        InvoiceModeSend send = new InvoiceModeSend();
        send.billType = type;
        // Every field is trimmed before sending, so leading or trailing spaces are not saved.
        send.userId = ddzCache.getAccountEncryId().trim();
        send.billTitle = lecav_head.getEt_ContentForStr().trim();
        send.taxAccount = lecav_account.getEt_ContentForStr().trim();
        send.taxAddr = lecav_addr.getEt_ContentForStr().trim();
        send.taxBank = lecav_bank.getEt_ContentForStr().trim();
        send.taxNo = lecav_code.getEt_ContentForStr().trim();
        send.taxPhoneNo = lecav_phone.getEt_ContentForStr().trim();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/billinfoedit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                OnlyRc rc = gson.fromJson(s, OnlyRc.class);
                // On a nonzero rc the screen stays open with the server's message, so the user can
                // correct the fields and save again.
                if (rc.rc == 0) {
                    ToastUtils.makeText(InvoiceTemplateActivity.this, "编辑成功");
                    finish();
                } else {
                    ToastUtils.makeText(InvoiceTemplateActivity.this, DDZResponseUtils.GetReCode(rc));
                }
            }
        });
    }

    private boolean checkFormat() {
        // Title and tax number are trimmed before the check, so a value of only spaces counts as
        // empty.
        if (lecav_head.getEt_ContentForStr().trim().length() == 0){
            ToastUtils.makeText(InvoiceTemplateActivity.this, "未输入发票抬头");
            return false;
        }
        if (lecav_code.getEt_ContentForStr().trim().length() == 0){
            ToastUtils.makeText(InvoiceTemplateActivity.this, "未输入税号");
            return false;
        }

        // The four extra fields are checked only when type is 1; checking stops at the first empty
        // one in the order bank, account, address, phone, so one message shows at a time.
        if (type == 1) {
            if (lecav_bank.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(InvoiceTemplateActivity.this, "未输入开户银行");
                return false;
            } else if (lecav_account.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(InvoiceTemplateActivity.this, "未输入银行账号");
                return false;
            } else if (lecav_addr.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(InvoiceTemplateActivity.this, "未输入地址");
                return false;
            } else if (lecav_phone.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(InvoiceTemplateActivity.this, "未输入电话号码");
                return false;
            }
        }
        // Reached when every field required for the current type is filled.
        return true;
    }

}
