/*
 * Collects a wholesale customer's details on a form and posts them as JSON to the enterprise
 * server's /wholesaler/edit path. onCreate injects the views through xUtils, reads the ID extra (0
 * when absent) and fills defaults, including the salesman from the cached user. Customer type and
 * salesman come back from picker activities through onActivityResult, the valid date from a date
 * dialog, and the status from two icon-and-label pairs. TitleBarSubmitListener checks the required
 * fields and then calls doSubmit, which builds GeneralWholesalerEditSend from the current values
 * and, when rc is 0, returns RESULT_OK with REFRESH and finishes.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.GeneralWholesalerEditSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.SelectBasedataTypeActivity;
import com.landavel.bts.ui.form.SelectSalesmanActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户信息维护ACTIVITY
 */
public class GeneralWholesalerAddActivity extends DDZTitleActivity {

    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int REQUEST_SELECT_REMITTEE = 101;

    private static final int REQUEST_CODE_CUSTOMER = 0x03;
    private static final int REQUEST_SALESMAN =567;
    private static final int SELECT_TYPE = 234;

    /**
     * lscav_custType shows the chosen type name, while custType holds its code; custType is set
     * only from the SELECT_TYPE result and is what the submit check and send.typeCode read.
     */
    @ViewInject(R.id.lscav_custType)
    LineShowCommonATAView lscav_custType;
    String custType;//客户类型
    @ViewInject(R.id.lecav_custName)
    LineEditCommonATAView lecav_custName;
    @ViewInject(R.id.lecav_custAddr)
    LineEditCommonATAView lecav_custAddr;
    @ViewInject(R.id.lecav_linkman)
    LineEditCommonATAView lecav_linkman;
    @ViewInject(R.id.lecav_telno)
    LineEditCommonATAView lecav_telno;
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.lscav_validtime)
    LineShowCommonATAView lscav_validtime;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;


    /**
     * Read from the ID extra, 0 when the extra is absent; 0 hides tv_status and selects the added
     * toast, any other value shows tv_status and selects the modified toast, and the value is
     * always sent as send.id.
     */
    private long id;

    @ViewInject(R.id.iv_zhengshi)
    ImageView iv_zhengshi;
    @ViewInject(R.id.iv_yixiang)
    ImageView iv_yixiang;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_zhengshi)
    TextView tv_zhengshi;
    @ViewInject(R.id.tv_yixiang)
    TextView tv_yixiang;

    /**
     * Sent as send.status; starts at 0, is set to 0 by the iv_zhengshi or tv_zhengshi click and to
     * 1 by the iv_yixiang or tv_yixiang click.
     */
    private int status = 0;
    /**
     * Epoch milliseconds of the picked day, 0 until a date is chosen or after the dialog is
     * cancelled; sent unchanged as send.validtime.
     */
    private long pValidTime;
    /**
     * Starts as the cached user's id in initView and is replaced by the id returned from
     * SelectSalesmanActivity; the current value is also passed to that picker as AFTER_MASTER_ID.
     */
    private long salesmanId;
    private ArrayList<BasedataGet.Data> custTypes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from showing when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_general_wholesaler_add);
        // Injection must run after setContentView so the @ViewInject fields resolve against this
        // layout, and before initView, which dereferences them.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID", 0);
    }

    private void initView() {
        setTitleBarText("批发客户录入");
        if (id == 0){
            tv_status.setVisibility(View.GONE);
        }else {
            tv_status.setVisibility(View.VISIBLE);
        }
        // The submit handler does the required-field checks itself and only then calls doSubmit.
        setTitleBarRightTextWithView("提交", new TitleBarSubmitListener(this));

        // The orange asterisk marks the five required fields, the same five that
        // TitleBarSubmitListener checks; money, date and remark are optional.
        lscav_custType.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户类型"));
        lecav_custName.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户名称"));
        lecav_custAddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户地址"));
        lecav_linkman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>联系人"));
        lecav_telno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>联系电话"));
        // Numeric input is requested for the amount, yet doSubmit still guards the parse because
        // the text can hold something like 12.3.4.
        lecav_money.setInputTypeNum();

        //默认业务员
        lscav_salesman.setTv_content(getDdzCache().getRealName());
        salesmanId = getDdzCache().getRealUserId();

    }


    /**
     * Package-private so TitleBarSubmitListener can call it after validation; this method checks
     * only the money format itself.
     */
    final void doSubmit() {
        // Every value is read at submit time rather than tracked on change, so the request
        // reflects exactly what is on screen when submit is tapped.
        GeneralWholesalerEditSend send = new GeneralWholesalerEditSend();
        send.userId = getDdzCache().getAccountEncryId();
        // Adding and modifying share this one request; only the id differs between them.
        send.id = id;
        send.name = lecav_custName.getEt_ContentForStr();
        send.typeCode = custType;
        send.addr = lecav_custAddr.getEt_ContentForStr();
        send.linkman = lecav_linkman.getEt_ContentForStr();
        send.telno = lecav_telno.getEt_ContentForStr();
        // Money is optional: an empty field leaves send.money at its default. The field is numeric
        // input, but text that is not a parsable number is reported and the submit is abandoned.
        if (!TextUtils.isEmpty(lecav_money.getEt_ContentForStr())) {
            try {
                send.money = Double.parseDouble(lecav_money.getEt_ContentForStr());
            } catch (NumberFormatException e) {
                // Undoes the submit state set by TitleBarSubmitListener: the progress it showed is
                // hidden and isClicked is set back to true, so the user can correct the amount and
                // tap submit again.
                DDZGetJason.hideShowProgress();
                isClicked = true;
                Toast.makeText(this, "金额格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        send.validtime = pValidTime;
        send.remark = et_remark.getText().toString();
        send.status = status;
        send.salesmanId = salesmanId;
        String json = send.getJsonString();
        // The response arrives on the IGetJason callback, and only onSuccess is handled here.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, getDdzCache().getEnterpriseUrl(),
                "/wholesaler/edit", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BaseGet base = new Gson().fromJson(result, BaseGet.class);
                        // rc 0 is success: the activity returns RESULT_OK with REFRESH set to true
                        // and finishes; any other rc is turned into a message by
                        // DDZResponseUtils.GetReCode and the form stays open.
                        if (base.rc == 0) {
                            if (id == 0){
                                Toast.makeText(GeneralWholesalerAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(GeneralWholesalerAddActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }

                            Intent intent = new Intent();
                            intent.putExtra("REFRESH", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(GeneralWholesalerAddActivity.this, DDZResponseUtils.GetReCode(base), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Event(value = {R.id.iv_zhengshi, R.id.tv_zhengshi, R.id.iv_yixiang, R.id.tv_yixiang, R.id.lscav_custType,
            R.id.lscav_salesman, R.id.lscav_validtime})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_custType:
                // isClicked guards the type picker so that repeated taps start only one
                // SelectBasedataTypeActivity; the flag is cleared as soon as the picker is
                // launched.
                if (isClicked) {
                    Intent intent = new Intent(this, SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_WHOLESALER);
                    startActivityForResult(intent, SELECT_TYPE);
                    isClicked = false;
                }
                break;
            case R.id.lscav_salesman:
                Intent inSalesman = new Intent(this, SelectSalesmanActivity.class);
                inSalesman.putExtra("AFTER_MASTER_ID", salesmanId);
                startActivityForResult(inSalesman, REQUEST_SALESMAN);
                break;
            case R.id.lscav_validtime:
                inputPdate();
                break;
            // Each status option is a pair of ids, icon and label, so tapping either one selects
            // it; the two icons are swapped so that exactly one shows ic_after_select.
            case R.id.iv_zhengshi:
            case R.id.tv_zhengshi:
                iv_zhengshi.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                iv_yixiang.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                status = 0;
                break;
            case R.id.iv_yixiang:
            case R.id.tv_yixiang:
                iv_yixiang.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                iv_zhengshi.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                status = 1;
                break;
        }
    }

    /**
     * 日期选择框
     */
    private void inputPdate() {
        // The picked string is parsed as yyyy-MM-dd into milliseconds and then formatted back with
        // the same pattern for display, so only the day part is kept.
        DialogUIUtils.showDatePick(GeneralWholesalerAddActivity.this,
                Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60000, 1, 0, new DialogUIDateTimeSaveListener() {

                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        pValidTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                        lscav_validtime.setTv_content(ATADateUtils.getStrTime(new Date(pValidTime), "yyyy-MM-dd"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling clears any previously chosen date instead of keeping it, so
                        // send.validtime becomes 0.
                        pValidTime = 0;
                        lscav_validtime.setTv_content("");
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only on RESULT_OK, so backing out of a picker leaves the previous
        // salesman and type in place.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_SALESMAN:
                    lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
                    salesmanId = data.getLongExtra("AFTER_MASTER_ID",0);
                    break;
                case SELECT_TYPE:
                    // The code is stored for submission, while only the name is shown on screen.
                    custType = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                    String custTypeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                    lscav_custType.setTv_content(custTypeName);
                    break;
            }
        }
    }
}
