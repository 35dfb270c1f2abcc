/*
 * Builds the after-sales receipt form, used both to add a receipt for a repair and to edit an
 * existing payment, chosen by the TYPE extra. onCreate reads the extras, starts the discount-type
 * and settlement-account requests, and then loads either the repair's charges or the saved payment
 * into the views. Tapping the title-bar button checks the form and runs a chain of steps, each
 * started from the previous network callback: getFunctionFlow, an optional flow picker that
 * resumes in onActivityResult, uploadFile, then doSubmit. The fields payType, disType, payTime,
 * accountId, flowId and fileIds are filled by selection screens, dialogs and responses, and
 * doSubmit reads them all.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AfterReceiptDetail;
import com.landavel.bts.business.jasondata.AfterReceiptDetailSend;
import com.landavel.bts.business.jasondata.AfterReceiptEdit;
import com.landavel.bts.business.jasondata.AfterReceiptEditSend;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.RepairPaymentInfo;
import com.landavel.bts.business.jasondata.RepairPaymentInfoSend;
import com.landavel.bts.business.jasondata.RepaymentAccountGet;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.AfterSaleServerView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <h2>添加收款</h2>
 * <p>
 * 
 */
public class AddAfterReceiptActivity extends DDZTitleActivity {
    /**
     * Holds one AfterSaleServerView row per service charge; the detail loaders clear it before
     * refilling.
     */
    @ViewInject(R.id.ll_server)
    LinearLayout ll_server;
    @ViewInject(R.id.tv_material)
    TextView     tv_material;
    @ViewInject(R.id.tv_pay_money)
    TextView     tv_pay_money;
    @ViewInject(R.id.tv_total)
    TextView     tv_total;
    @ViewInject(R.id.tv_code)
    TextView     tv_code;
    @ViewInject(R.id.tv_address)
    TextView     tv_address;
    @ViewInject(R.id.tv_customer_name)
    TextView     tv_customer_name;
    @ViewInject(R.id.et_money)
    EditText     et_money;
    @ViewInject(R.id.et_dismoney)
    EditText     et_dismoney;
    @ViewInject(R.id.et_remake)
    EditText     et_remake;
    @ViewInject(R.id.tv_realmoney)
    TextView     tv_realmoney;
    @ViewInject(R.id.tv_pay_type)
    TextView     tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    TextView     tv_pay_time;
    @ViewInject(R.id.tv_status)
    TextView     tv_status;
    @ViewInject(R.id.tv_account)
    TextView     tv_account;
    @ViewInject(R.id.ll_file)
    LinearLayout        ll_file;
    @ViewInject(R.id.rl_distype)
    RelativeLayout      rl_distype;
    @ViewInject(R.id.tv_distype)
    TextView            tv_distype;
    @ViewInject(R.id.ll_code)
    LinearLayout        ll_code;

    /**
     * Photo ids sent with the submit: ids of images already on the server plus ids returned by the
     * upload. uploadFile clears and rebuilds it from the grid, so ids added while loading an edit
     * are replaced at submit.
     */
    ArrayList<Integer>  fileIds = new ArrayList<>();
    
    BasedataType        bdPaymentType = new BasedataType(SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE, "支付方式"); //支付方式
    /**
     * Code of the chosen payment method, set from the SELECT_PAYMETHOD result or the loaded
     * payment; the submit button refuses to continue while it is null or empty.
     */
    private String      payType;
    BasedataType        bdDisType   = new BasedataType(SelectBasedataTypeActivity.TYPE_PAY_DIS, "折让类型"); //折让类型
    /**
     * Code of the chosen discount type, set from the SELECT_DIS_TYPE result or the loaded payment;
     * it is sent as is and may stay null.
     */
    private String      disType;
    /**
     * Receipt date in milliseconds. Null means no date, which blocks submitting; cancelling the
     * date picker sets it back to null.
     */
    private Long        payTime;
    /**
     * Id of the settlement account picked in inputAccount or loaded with the payment; sent even
     * when still null.
     */
    private Long        accountId;
    /**
     * Accounts returned by getAccount; inputAccount builds its choice list from this, so it stays
     * empty until that request succeeds.
     */
    private ArrayList<RepaymentAccountGet.Account> accountList = new ArrayList<>();
    
    /**
     * Value of the TYPE extra for a new receipt, where ID is a repair id; any other TYPE value
     * makes ID a payment id to edit.
     */
    public static final int     INTENT_TYPE_REPAIRID = 1;
    public static final int     INTENT_TYPE_PAYMENT = 2;
    /**
     * TYPE extra, or 0 when it is missing; 0 takes the edit branch everywhere because only
     * INTENT_TYPE_REPAIRID is tested.
     */
    private int                 type;
    private long                repairId;
    /**
     * Stays 0 for a new receipt; doSubmit checks for 0 to choose between the added and modified
     * messages.
     */
    private long                paymentId;
    /**
     * Audit flow for the submit: null when the function has no flows, otherwise the single flow or
     * the one picked on the flow list screen.
     */
    private Long                flowId;
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * Request codes told apart in onActivityResult; DDZConsts.REQUEST_FUNCTION_FLOW is handled
     * there as well.
     */
    private static final int            REQUEST_SELECT_PHOTO  = 100;
    private static final int            SELECT_DIS_TYPE     = 103;
    private static final int            SELECT_PAYMETHOD    = 104;
    
    /**
     * Views are injected before anything else because initView and the callbacks use them;
     * initIntent must run before initView, which branches on type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_after_receipt);
        
        x.view().inject(this);
        
        initIntent();
        loadInfo();
        initView();
    }

    /**
     * Both modes read the same ID extra, defaulting to 0; only the field that matches the mode is
     * set, and the other keeps 0.
     */
    private void initIntent() {
        Intent intent = getIntent();
        type = intent.getIntExtra("TYPE", 0);
        if (type == INTENT_TYPE_REPAIRID) {
            repairId = intent.getLongExtra("ID", 0);
        } else {
            paymentId = intent.getLongExtra("ID", 0);
        }
    }

    /**
     * Starts two independent requests whose results arrive later, so the discount types and the
     * account list may still be empty when the user first opens those choices.
     */
    private void loadInfo() {
        getBasedataGetDisType();
        getAccount();
    }

    /**
     * Sets up the title, the mode-specific views, the submit button, the live total for amount and
     * discount, and the photo grid.
     */
    private void initView() {
        setTitleBarText("售后收款");

        // A new receipt has no code or review status yet, so those views are hidden; editing shows
        // them and fills them from the loaded payment.
        if (type == INTENT_TYPE_REPAIRID) {
            ll_code.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);
            
            getDetail();
            
            // The date defaults to one minute from now, so a new receipt already passes the date
            // check; only the day is shown.
            payTime = System.currentTimeMillis() + 60*1000;
            tv_pay_time.setText(ATADateUtils.getStrTime(new Date(payTime), "yyyy-MM-dd"));
        } else {
            ll_code.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);
            getEditDetail();
        }
        
        // Only amount, payment method and date are checked here; the account and discount type may
        // be left empty.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {

            @Override
            public void onRightClick() {
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    Toast.makeText(AddAfterReceiptActivity.this, "请填写收款金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(payType)) {
                    Toast.makeText(AddAfterReceiptActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (payTime == null) {
                    Toast.makeText(AddAfterReceiptActivity.this, "请选择收款日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The inherited isClicked flag is cleared before the request chain starts, so
                // further taps do nothing while it stays false.
                if (isClicked) {
                    isClicked = false;
                    // The progress shown here is hidden before the flow picker opens, and doSubmit
                    // uses the request variant named HideProgress.
                    DDZGetJason.showShowProgress(AddAfterReceiptActivity.this);
                    getFunctionFlow();                    
                }
            }
        });

        // Allows a sign and a decimal point, so partial input such as "-" or "." can reach the
        // watchers and the submit.
        et_money.setInputType(EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                | EditorInfo.TYPE_CLASS_NUMBER);

        // Recomputes the received amount as amount minus discount on each change. For example,
        // amount "100" and discount "15.5" show 84.5, while an empty or non-numeric amount shows
        // "0.0", the text of 0.00 + "".
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(et_money.getText().toString())
                        || !DDZCheckUtils.strIsNumber(et_money.getText().toString())) {
                    tv_realmoney.setText(0.00+"");
                } else {
                    double m = Double.valueOf(et_money.getText().toString());
                    if (!TextUtils.isEmpty(et_dismoney.getText().toString())) {
                        // The discount goes through parseOrZero, so a lone "-" in the discount box
                        // counts as 0 here instead of throwing.
                        m -= parseOrZero(et_dismoney.getText().toString());
                    }
                    tv_realmoney.setText(m+"");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        
        et_dismoney.setInputType(EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                | EditorInfo.TYPE_CLASS_NUMBER);
        // Mirrors the amount watcher but is keyed on the discount text: if the discount is empty
        // or not numeric, the total shows "0.0" even when an amount is filled in.
        et_dismoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(et_dismoney.getText().toString())
                        || !DDZCheckUtils.strIsNumber(et_dismoney.getText().toString())) {
                    tv_realmoney.setText(0.00+"");
                } else {
                    double m = 0;
                    if (!TextUtils.isEmpty(et_money.getText().toString())) {
                        // The amount goes through a float cast here, unlike the first watcher, so
                        // the shown total can carry float rounding digits.
                        m = (float) parseOrZero(et_money.getText().toString());
                    }
                    if (!TextUtils.isEmpty(et_dismoney.getText().toString())) {
                        m -= Double.valueOf(et_dismoney.getText().toString());
                    }

                    tv_realmoney.setText(m+"");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        
        // The photo grid is created in code, configured, and added to ll_file at the end of
        // initView; uploadFile and onActivityResult read its image list.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        
        ArrayList<ImageIcon> array = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(array, true, true);
        lineTextTitleAndImageIconGridView.showTitle(false);
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            
            @Override
            public void onLongClick(long iconId) {
               
            }
            
            // A granted camera permission opens the picker at once. After a refusal, or on a
            // HUAWEI or HONOR device, a dialog is shown first and OK opens the picker. None of the
            // branches requests the permission itself.
            @Override
            public void onAddClick(long iconId) {
                if (ContextCompat.checkSelfPermission(AddAfterReceiptActivity.this,
                        Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                    doGetPhoto();
                } else {
                    //判断系统
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AddAfterReceiptActivity.this,
                            Manifest.permission.CAMERA)) {
                        //权限拒绝后，再请求系统权限咨询用户
                        final AlertOpeUtil util = new AlertOpeUtil(AddAfterReceiptActivity.this, new IAlertCallBack() {

                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        });
                        util.showDialog3(getString(R.string.photo_permission_title),
                                "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        //华为，荣耀特殊操作
                        if(Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")){
                            //权限拒绝后，再请求系统权限咨询用户
                            final AlertOpeUtil util = new AlertOpeUtil(AddAfterReceiptActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }
                                @Override
                                public void onCancelBack() {
                                }
                            });
                            util.showDialog3(getString(R.string.photo_permission_title),
                                    "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        }else{
                            doGetPhoto();
                        }
                    }
                }

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }
    
    /**
     * Returns 0 for any text Double.parseDouble rejects, such as "", "-" or ".", so callers need
     * no try block; callers pass getText().toString(), which is not null.
     */
    private static double parseOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The selection screen returns chosen images under the "PARCELABLE" extra, which
     * onActivityResult merges into the grid under REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
        Intent intent = new Intent(this, FileTypeSelectActivity.class);
        intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SHSK);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    
    /**
     * <h3>获取详情</h3>
     * <p>
     */
    private void getDetail() {
        // Sends userId and repairId to /repairpayment/getrepairinfo. The total is material fee
        // minus paid money plus num × money for each service: fee 200, paid 50, services 2 × 30
        // and 1 × 40 give 150 + 60 + 40 = 250, shown as "¥250.0".
        RepairPaymentInfoSend send = new RepairPaymentInfoSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        String sendStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(AddAfterReceiptActivity.this,
                ddzCache.getEnterpriseUrl(), "/repairpayment/getrepairinfo",
                sendStr, new IGetJason() {
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        RepairPaymentInfo info = gson.fromJson(result,
                                RepairPaymentInfo.class);
                        // rc 0 means success; any other code is turned into a message by
                        // DDZResponseUtils.GetReCode and shown as a toast, and the form stays
                        // empty.
                        if (info.rc == 0) {
                            tv_customer_name.setText(info.repairinfo.linkman);
                            tv_address.setText(info.repairinfo.addr);
                            tv_material.setText("¥"+info.repairinfo.materialFee);
                            tv_pay_money.setText("-¥"+info.repairinfo.payMoney);
                            float total = info.repairinfo.materialFee - info.repairinfo.payMoney;
                            
                            // Clearing first keeps service rows from being duplicated if the
                            // response is handled more than once.
                            ll_server.removeAllViews();
                            for (int i = 0; i < info.repairinfo.server.size(); i++) {
                                RepairPaymentInfo.Repairinfo.Server server = info.repairinfo.server.get(i);
                                AfterSaleServerView asview = new AfterSaleServerView(AddAfterReceiptActivity.this);
                                asview.refresh2(server.name, "¥" +server.num * server.money);
                                total += server.num * server.money;
                                ll_server.addView(asview);
                            }
                            tv_total.setText("¥"+total);
                        } else {
                            Toast.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(info),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * <h3>获取详情/修改时候调用</h3>
     * <p>
     */
    private void getEditDetail() {
        // Sends userId and paymentId to /repairpayment/detail, computes the same total as
        // getDetail, and also fills every editable field so the form can be submitted again
        // without picking anything.
        AfterReceiptDetailSend send = new AfterReceiptDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.paymentId = paymentId;
        String sendStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(AddAfterReceiptActivity.this,
                ddzCache.getEnterpriseUrl(), "/repairpayment/detail",
                sendStr, new IGetJason() {
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        AfterReceiptDetail info = gson.fromJson(result,
                                AfterReceiptDetail.class);
                        if (info.rc == 0) {
                            // repairId comes from the payment here, so the records button has a
                            // repair to open in edit mode once this response has arrived.
                            repairId = info.payment.repairId;
                            tv_status.setText(DDZTypes.getAcceptanceStatus(info.payment.status)+" "+info.payment.opinion);
                            tv_code.setText(info.payment.code);
                            tv_customer_name.setText(info.payment.linkman);
                            tv_address.setText(info.payment.addr);
                            tv_material.setText("¥"+info.payment.materialFee);
                            tv_pay_money.setText("-¥"+info.payment.payMoney);
                            float total = info.payment.materialFee - info.payment.payMoney;
                            
                            ll_server.removeAllViews();
                            for (int i = 0; i < info.payment.server.size(); i++) {
                                AfterReceiptDetail.Payment.Server server = info.payment.server.get(i);
                                AfterSaleServerView asview = new AfterSaleServerView(AddAfterReceiptActivity.this);
                                asview.refresh2(server.name, "¥" +server.num * server.money);
                                total += server.num * server.money;
                                ll_server.addView(asview);
                            }
                            tv_total.setText("¥"+total);
                            
                            // setText fires both watchers; the discount is set second, so its
                            // watcher leaves the final received amount.
                            et_money.setText(info.payment.money.toString());
                            et_dismoney.setText(info.payment.disMoney.toString());
                            tv_pay_type.setText(info.payment.payType.name);
                            tv_distype.setText(info.payment.disType.name);
                            // The codes, not the shown names, are kept because doSubmit sends
                            // codes and the submit check needs payType to be non-empty.
                            payType = info.payment.payType.code;
                            disType = info.payment.disType.code;
                            tv_pay_time.setText(ATADateUtils.getStrTime(new Date(info.payment.payTime), "yyyy-MM-dd"));
                            payTime = info.payment.payTime;
                            tv_account.setText(info.payment.account.name);
                            accountId = info.payment.account.id;
                            et_remake.setText(info.payment.remark);
                            if (info.payment.photos != null) {
                                lineTextTitleAndImageIconGridView.showDatums(info.payment.photos, true, true);
                                for (ImageIcon ii : info.payment.photos) {
                                    fileIds.add((int)ii.id);
                                }
                            }
                        } else {
                            Toast.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(info),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * <h3>获取流程ID</h3>
     * <p>
     */
    private void getFunctionFlow() {
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        // The audit flows are looked up for function REMINDER_FUNCTION_FLOW_AFTER_RECEIPT. The
        // result decides which flowId goes with the submit.
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_AFTER_RECEIPT;
        String sendStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AddAfterReceiptActivity.this, 
                ddzCache.getEnterpriseUrl(), 
                "/audit/getfunctionflows", sendStr, new IGetJason() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                FunctionFlowGet ffg = gson.fromJson(result, FunctionFlowGet.class);
                // Zero flows submits with a null flowId. Exactly one flow is used without asking.
                // With more than one, the user picks a flow on another screen, and the submit
                // continues from onActivityResult under request code REQUEST_FUNCTION_FLOW.
                if (ffg.rc == 0) {
                    if (ffg.flows.size() == 0) {
                        flowId = null;
                        uploadFile();
                    } else if (ffg.flows.size() == 1) {
                        flowId = ffg.flows.get(0).id;
                        uploadFile();
                    } else {
                        //超过1个
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(AddAfterReceiptActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", ffg);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(ffg),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * <h3>上传文件</h3>
     * <p>
     */
    private void uploadFile() {
        // Grid entries that are not the add button are split by id: a non-zero id is already on
        // the server and goes straight into fileIds, while id 0 with a url is a local image to
        // upload. A saved photo with id 12 and one new local image give fileIds [12] and one url
        // to upload.
        fileIds.clear();
        
        ArrayList<ImageIcon> imageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> status = new ArrayList<>();
        for (int i =0; i< imageIcons.size(); i++) {
            ImageIcon ii = imageIcons.get(i);
            if (!ii.isAddBtn && ii.id != 0) {
                fileIds.add((int)ii.id);
            }
            if (!ii.isAddBtn && !ATAStringUtils.isNullOrEmpty(ii.url) && ii.id == 0) {
                status.add(ii.url);
            }
        }
        
        // When there is nothing new to upload, the submit goes ahead with the existing ids alone.
        if (status.size() >0) {
            DDZGetJason.uploadFiles(AddAfterReceiptActivity.this, status, 
                    ddzCache.getEnterpriseUrl(), new IGetJason() {
                
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    CommonUploadmultifile filesResult = gson.fromJson(result, 
                            CommonUploadmultifile.class);
                    // A null result or non-zero rc stops the chain with a toast; no submit is
                    // made.
                    if (filesResult != null && filesResult.rc == 0) {
                        for (int i=0; i<filesResult.files.size(); i++) {
                        	// Returned file ids are appended after the existing ones before
                        	// doSubmit reads fileIds.
                        	Integer fileId = (int)filesResult.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(filesResult),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }
    
    /**
     * <h3>提交</h3>
     * <p>
     */
    private void doSubmit() {
        // Collects all form state into one request to /repairpayment/edit, used for both adding
        // and editing.
        AfterReceiptEditSend send = new AfterReceiptEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.flowId = flowId;
        // Empty fields are sent as 0. The values are parsed as float, and text that does not
        // parse, such as a lone sign or point, is also sent as 0.
        send.money = TextUtils.isEmpty(et_money.getText().toString())?
                0:(float) parseOrZero(et_money.getText().toString());
        send.disMoney = TextUtils.isEmpty(et_dismoney.getText().toString())?
                0:(float) parseOrZero(et_dismoney.getText().toString());
        send.disType = disType;
        send.payType = payType;
        send.payTime = payTime;
        send.accountId = accountId;
        send.photoIds = fileIds;
        send.remark = et_remake.getText().toString();
        // Only one id is set: repairId for a new receipt, paymentId for an edit; the other keeps
        // its default.
        if (type == INTENT_TYPE_REPAIRID) {
            send.repairId = repairId;
        } else {
            send.paymentId = paymentId;
        }
        String sendStr = send.getJsonString();

        // On success it opens the detail screen for the paymentId the server returns, sets
        // RESULT_OK for the caller and closes this form; on failure the form stays open with a
        // toast.
        DDZGetJason.getEnterpriseJasonDataHideProgress(AddAfterReceiptActivity.this,
                ddzCache.getEnterpriseUrl(), "/repairpayment/edit",
                sendStr, new IGetJason() {
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        AfterReceiptEdit info = gson.fromJson(result,
                                AfterReceiptEdit.class);
                        if (info.rc == 0) {
                            // paymentId is 0 only for a new receipt, so this picks the added
                            // rather than the modified message.
                            if (paymentId == 0) {
                                Toast.makeText(AddAfterReceiptActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddAfterReceiptActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }
                            Intent intent = new Intent(AddAfterReceiptActivity.this, AfterReceiptDetailActivity.class);
                            intent.putExtra("ID", info.paymentId);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(info),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves all state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Add-button entries are removed from the current list, the picked images are
            // appended, and the grid is redrawn from the merged list.
            if (requestCode == REQUEST_SELECT_PHOTO) {
                ArrayList<ImageIcon> array =  lineTextTitleAndImageIconGridView.getImageIconResult();
                ArrayList<ImageIcon> pArray = data.getParcelableArrayListExtra("PARCELABLE");
                for (int i =0; i< array.size(); i++) {
                    ImageIcon icon = array.get(i);
                    if (icon.isAddBtn) {
                        array.remove(i);
                    }
                }
                array.addAll(pArray);
                lineTextTitleAndImageIconGridView.clearImages();
                lineTextTitleAndImageIconGridView.showDatums(array, true, true);
            } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // Resumes the submit chain after the user picks a flow; a missing extra gives
                // flowId 0.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFile();
            } else if (requestCode == SELECT_DIS_TYPE) {
                // The REMARK extra carries the discount value; empty text counts as 0.
                String code = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                String remark = data.getStringExtra("REMARK");
                double m = 0;
                if (ATAStringUtils.isNullOrEmpty(remark)) {
                    m = 0;
                } else {
                    m = Double.parseDouble(remark);
                }
                
                tv_distype.setText(name);
                disType = code;
                
                // Without a numeric amount the discount is reset to "0" and the received amount to
                // "0.0".
                if (TextUtils.isEmpty(et_money.getText().toString())
                        || !DDZCheckUtils.strIsNumber(et_money.getText().toString())) {
                    et_dismoney.setText("0");
                    tv_realmoney.setText(0.00+"");
                } else {
                    double m1 = 0;
                    if (!TextUtils.isEmpty(et_money.getText().toString())) {
                        m1 = Float.parseFloat(et_money.getText().toString());
                    }
                    
                    // values below 1 are a ratio of the amount, otherwise a fixed discount
                    if (m >= 1) {
                    } else {
                        // With a ratio, amount 200 and REMARK "0.1" give a discount of 20.00 and a
                        // received amount of 180.00; REMARK "15" is taken as fixed and gives 15.00
                        // and 185.00.
                        m = m1*m;
                    }

                    String dis = String.format("%.2f",m);
                    // Setting the discount fires its watcher, which writes the received amount;
                    // the next lines overwrite that with the two-decimal value.
                    et_dismoney.setText(dis);
                    
                    m1 = m1 - m;
                    tv_realmoney.setText(String.format("%.2f",m1)+"");
                }
            } else if (requestCode == SELECT_PAYMETHOD) {
                String code = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                tv_pay_type.setText(name);
                payType = code;
            }
        }
    }

    /**
     * xUtils binds these view ids to onClick; an id missing from this list never reaches the
     * switch.
     */
    @Event(value = {  R.id.rl_pay_time, R.id.tv_records,R.id.tv_zfb, R.id.tv_wx,R.id.rl_pay_type, R.id.rl_account,R.id.rl_distype})

    private void onClick(View v) {
        switch (v.getId()) {
            // Opens the payment method list only while isClicked is true, then clears it.
            case R.id.rl_pay_type:
                if (isClicked) {
                    Intent intent2 = new Intent(AddAfterReceiptActivity.this, SelectBasedataTypeActivity.class);
                    intent2.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE);
                    startActivityForResult(intent2, SELECT_PAYMETHOD);
                    isClicked = false;
                }
                break;
            case R.id.rl_distype:
                inputDisType();
                break;
            case R.id.rl_account:
                inputAccount();
                break;
            case R.id.rl_pay_time:
                    // The picker starts at now plus one minute. Saving parses the "yyyy-MM-dd"
                    // text into payTime; cancelling clears payTime, which blocks submitting until
                    // a date is picked again.
                    DialogUIUtils.showDatePick(AddAfterReceiptActivity.this, Gravity.CENTER,"选择日期",
                            System.currentTimeMillis() + 60 * 1000,
                                   1, 0, new DialogUIDateTimeSaveListener() {
                                @Override
                                public void onSaveSelectedDate(int index, String selectDate2) {
                                    payTime = ATADateUtils.str2long(selectDate2, "yyyy-MM-dd");
                                    tv_pay_time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectDate2, "yyyy-MM-dd"))));
                                }

                                @Override
                                public void onCancelSelectedDate() {
                                    payTime = null;
                                    tv_pay_time.setText("");
                                }
                            }).show();

                break;
            case R.id.tv_records:
                // Passes repairId, which stays 0 in edit mode until the payment detail has loaded.
                Intent intent4 = new Intent(AddAfterReceiptActivity.this, AfterDispatchContentActivity.class);
                intent4.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                startActivity(intent4);
                break;
            // Opens the payment QR screen with TYPE "WX"; the "ZFB" case below differs only in
            // that value.
            case R.id.tv_wx:
                Intent intent1 = new Intent(AddAfterReceiptActivity.this, PaymentQRCodeActivity.class);
                intent1.putExtra("TYPE", "WX");
                startActivity(intent1);
                break;
            case R.id.tv_zfb:
                Intent intent3 = new Intent(AddAfterReceiptActivity.this, PaymentQRCodeActivity.class);
                intent3.putExtra("TYPE", "ZFB");
                startActivity(intent3);
                break;
            default:
                break;
        }
    }
    

    /**
     * Opens the discount type list only while isClicked is true, then clears it; the choice comes
     * back under SELECT_DIS_TYPE.
     */
    private void inputDisType() {
        if (isClicked) {
            Intent intent = new Intent(AddAfterReceiptActivity.this, SelectBasedataTypeActivity.class);
            intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_PAY_DIS);
            startActivityForResult(intent, SELECT_DIS_TYPE);
            isClicked = false;
        }
    }

    /**
     * Builds parallel name and id arrays from accountList, so the tapped index picks both; with an
     * empty list, meaning not yet loaded or none returned, a toast is shown and no dialog opens.
     */
    private void inputAccount() {
        AlertDialog.Builder dialog=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitle("结算账户");
        if(accountList.size()>0){
            final String[] items=new String[accountList.size()];
            final Integer[] ids=new Integer[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                RepaymentAccountGet.Account account=accountList.get(i);
                items[i]=account.accountName;
                ids[i]=account.id;
            }
            dialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_account.setText(items[which]);
                    accountId= (long) ids[which];
                }
            });
            dialog.show();
        }else {
            Toast.makeText(this, "结算账户为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * <h3>获取基础数据类型-折让类型</h3>
     * <p>
     */
    private void getBasedataGetDisType() {
        // Requests base data of the discount type and stores the returned list on bdDisType; a
        // non-zero rc only shows a toast.
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        // The same base data type as bdDisType and as the one passed to the selection screen in
        // inputDisType.
        send.type = SelectBasedataTypeActivity.TYPE_PAY_DIS;
        String sendStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(AddAfterReceiptActivity.this,
                ddzCache.getEnterpriseUrl(), "/basedata/get",
                sendStr, new IGetJason() {
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BasedataGet basedataGet = gson.fromJson(result,
                                BasedataGet.class);
                        if (basedataGet.rc == 0) {
                            bdDisType.setDatas(basedataGet.datas);
                        } else {
                            Toast.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(basedataGet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }
    
    /**
     * Loads the settlement accounts once from onCreate and appends them to accountList, which
     * inputAccount reads; a non-zero rc leaves the list empty.
     */
    private void getAccount() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        String sendstr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData
                (AddAfterReceiptActivity.this, ddzCache.getEnterpriseUrl(),
                        "/repayment/getaccount", sendstr, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        RepaymentAccountGet g = gson.fromJson(result, RepaymentAccountGet.class);
                        if (g.rc == 0) {
                            accountList.addAll(g.retList);
                        } else {
                            ToastUtils.makeText(AddAfterReceiptActivity.this,
                                    DDZResponseUtils.GetReCode(g));
                        }
                    }
                });
    }
}
