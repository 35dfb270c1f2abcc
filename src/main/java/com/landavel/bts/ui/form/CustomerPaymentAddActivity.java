/*
 * Drives a form for a customer's payment record: creating one, editing one, or viewing one
 * read-only. The FRAGMENT_TITLE extra picks the mode: "编辑回款" and "新增回款" make the form editable and
 * add a confirm button, and any other title disables the inputs. On creation it reads the intent
 * extras and fetches the existing record's detail when one was passed. It then loads payment
 * methods, contract pay steps and settlement accounts from the enterprise server. Confirming runs
 * a chain of calls: getFunctionFlow picks an approval flow (possibly via FunctionFlowListActivity
 * and onActivityResult), then uploadFiles sends new photos, then doSubmit posts everything to
 * /payment/edit. These steps share flowId, lstPhoto, lstPhotoId and payStep.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.PayDetailGet;
import com.landavel.bts.business.jasondata.PayDetailSend;
import com.landavel.bts.business.jasondata.PayStepGet;
import com.landavel.bts.business.jasondata.PaymentEdit;
import com.landavel.bts.business.jasondata.PaymentEditSend;
import com.landavel.bts.business.jasondata.PaymentGetlist;
import com.landavel.bts.business.jasondata.RepaymentAccountGet;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.LoadingUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.ApprovalProcessView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Uses the inherited ddzCache for the user id and server URL on every request, and the inherited
 * isClicked flag to stop repeated taps from starting a second picker or submit.
 */
public class CustomerPaymentAddActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_money) EditText et_money;
    @ViewInject(R.id.et_disMoney) EditText et_disMoney;
    @ViewInject(R.id.et_realMoney) EditText et_realMoney;
    @ViewInject(R.id.et_remark)EditText et_remark;
    @ViewInject(R.id.tv_distype)TextView tv_distype;
    @ViewInject(R.id.tv_paytime)TextView tv_paytime;
    @ViewInject(R.id.tv_paytype)TextView tv_paytype;
    @ViewInject(R.id.tv_paymenttype)TextView tv_paymenttype;
    @ViewInject(R.id.tv_paystep)TextView tv_paystep;
    @ViewInject(R.id.tv_paystep_text)TextView tv_paystep_text;
    @ViewInject(R.id.tv_account)TextView tv_account;
    @ViewInject(R.id.tv_account_text)TextView tv_account_text;
    @ViewInject(R.id.tv_pz)TextView tv_pz;
    @ViewInject(R.id.apv_process) ApprovalProcessView apv_process;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;

    String payType, disType, paymentMethod;//回款方式，折让类别，支付方式
    /**
     * Id of the chosen settlement account. It is set by inputAccount or by the loaded detail and
     * stays null until one is chosen.
     */
    Integer accountId;
    /**
     * Payment date in epoch milliseconds. Zero means no date has been chosen yet, and doSubmit
     * rejects that value.
     */
    long payTime;
    /**
     * Holds the pay-type basedata list under its type code and display label. In the flows shown
     * here, the choice itself comes back through SELECT_CONTRACT_PAY_TYPE.
     */
    BasedataType bdPayType = new BasedataType(SelectBasedataTypeActivity.TYPE_CONTRACT_PAY_TYPE,"回款方式");
    BasedataType bdDisType = new BasedataType(SelectBasedataTypeActivity.TYPE_PAY_DIS,"折让类别");
    /**
     * Filled by getBasedataGetPaymentType when the server answers with rc 0; until then its data
     * list keeps whatever BasedataType starts with.
     */
    BasedataType bdPaymentType = new BasedataType(SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE,"支付方式");
    /**
     * Customer the payment belongs to, taken from CUSTOM_ID, defaulting to 0 when the extra is
     * absent. It is sent with both the pay-step query and the submit.
     */
    Long customId;
    /**
     * Settlement accounts appended by getAccount and offered as choices by inputAccount.
     */
    private ArrayList<RepaymentAccountGet.Account> accountList = new ArrayList<>();
    PaymentGetlist.Payment rePayment;//回款详情

    private static final int SELECT_DISCOUNT_TYPE = 102;//选择折让类型
    private static final int SELECT_CONTRACT_PAY_TYPE = 106;//选择回款方式
    private static final int SELECT_PAY_METHOD_TYPE = 107;//选择支付方式
    private static final int REQUEST_PHOTO_IMAGE = 2;//照片的请求码
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;//存储读取权限的请求码

    private ArrayList<String> lstPhotoPath;
    /**
     * Server ids of the photos to attach. uploadFiles rebuilds this list from already-stored
     * photos plus the ids returned by the upload, and doSubmit sends it as photoIds.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    /**
     * Contract payment nodes for this customer, as returned by /payment/getsteps, in the order
     * shown by the multi-choice dialog.
     */
    ArrayList<PayStepGet.PlanDetail> paySteps = new ArrayList<>();
    /**
     * Ids of the selected payment nodes, sent as planDetailIds. It is filled either from the
     * dialog in inputPayStep or from the loaded detail.
     */
    ArrayList<Integer> payStep = new ArrayList<>();
    /**
     * Replaced in loadIntent by the FRAGMENT_TITLE extra. The string comparisons in loadView and
     * getDetail then decide whether the form is editable.
     */
    String title = "新增回款";
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    /**
     * Items behind the photo grid. In editable modes the last item is an add tile (isAddBtn) that
     * opens the file picker when tapped.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Approval flow id sent with the submit. It is null when the server offers no flow, and
     * otherwise comes from the single offered flow or from the user's pick.
     */
    private Long flowId;

    /**
     * Checked state of each payment node, one entry per element of paySteps. It is reallocated
     * all-false whenever getPayStep succeeds and is read back after the multi-choice dialog
     * closes.
     */
    boolean [] checkItem;
    /**
     * Loading overlay shown only around the /payment/edit request in doSubmit.
     */
    private LoadingUtil dialog;
    /**
     * From the FROM_DETAIL extra. Together with the "回款明细" title and the record's viewMoney flag,
     * it decides whether amounts are masked.
     */
    private boolean isFromDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be injected before loadIntent, which can trigger getDetail that writes
        // into them. loadIntent must also run before loadView, because loadView reads title and
        // rePayment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_payment_add);
        x.view().inject(this);
        dialog = new LoadingUtil();
        loadIntent();
        loadInfo();
        loadView();
        loadEvent();
    }

    private void loadEvent() {
        // Only the add tile reacts to taps; tapping an existing photo does nothing here.
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageIcon item = lstPhoto.get(position);
                if (item.isAddBtn) {
                    // The result comes back in onActivityResult under REQUEST_PHOTO_IMAGE, where
                    // the chosen images are merged into the grid.
                    doGetPhoto(REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    private void pickImage(final int type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            doGetPhoto(type);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        doGetPhoto(type);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                alertOpeUtil.showDialog3(getString(R.string.photo_permission_title),"残忍拒绝",
                        "确定", getString(R.string.photo_permission_message));
            } else {
                String brand = Build.BRAND;
                if (brand.equals("HUAWEI") || brand.equals("HONOR")) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            doGetPhoto(type);
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    });
                    alertOpeUtil.showDialog3(getString(R.string.photo_permission_title),"残忍拒绝",
                            "确定", getString(R.string.photo_permission_message));
                } else {
                    doGetPhoto(type);
                }
            }
        }
    }

    private void doGetPhoto(int type) {
        // Opens the file chooser tagged with the payment-upload type. The chosen images are
        // returned in the PARCELABLE extra of the result.
        Intent intent = new Intent(this, FileTypeSelectActivity.class);
        intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_YWHK);
        startActivityForResult(intent,type);
    }

    /**
     * 申请权限
     *  @param permission        权限变量
     * @param requestPermission 请求权限的提示
     * @param permissionCode 请求码
     */
    private void requestPermission(final String permission, String requestPermission, final int permissionCode) {
        /**
         * 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
         * 向用户解释为什么需要这个权限
         */
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(requestPermission)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //申请权限
                            ActivityCompat.requestPermissions(CustomerPaymentAddActivity.this,new String[]{permission},permissionCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel,null)
                    .create()
                    .show();
        } else {
            //申请权限
            ActivityCompat.requestPermissions(this,new String[]{permission},permissionCode);
        }
    }

    /**
     * 请求权限后回调的方法
     * @param requestCode 是我们自己定义的权限请求码
     * @param permissions 是我们请求的权限名称数组
     * @param grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应的是权限名称数组的长度，数组的数据0表示允许权限，-1表示我们点击了禁止权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //判断是否是我们的特定请求码
        if(requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int grantResult = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void loadIntent() {
        Intent intent = getIntent();
        // The title doubles as the mode switch, so callers must pass one of the exact strings
        // compared in loadView and getDetail.
        title = intent.getStringExtra("FRAGMENT_TITLE");
        isFromDetail = intent.getBooleanExtra("FROM_DETAIL",false);
        customId = intent.getLongExtra("CUSTOM_ID",0L);
        // An exception from reading the PAYMENT extra or starting the detail request is only
        // logged. The form then continues as a new record, with rePayment as last assigned.
        try {
            rePayment = intent.getParcelableExtra("PAYMENT");
            // When a record was passed, its detail request fills the form and replaces lstPhoto
            // with the stored images.
            if (rePayment != null)
                getDetail(rePayment.id);
        } catch (Exception e) {
            Log.i("DDZTAG","新建Payment时不传入");
        }

    }


    private void loadInfo() {
        // The three lookups are independent requests. Until each one succeeds, its picker shows
        // the "empty, choose later" toast instead of a list.
        getBasedataGetPaymentType();
        getPayStep();
        getAccount();
    }

    private void loadView() {
        setTitleBarText(title);
        // Only these two titles get the confirm button, the live amount calculation and the add
        // tile. Any other title falls to the read-only branch.
        if (title.equals("编辑回款") || title.equals("新增回款")){
            setTitleBarRightText(" 确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    try {
                        // The flag is cleared before the request so a second tap cannot start
                        // another submit; uploadFiles sets it back only when the photo upload
                        // fails.
                        if (isClicked) {
                            isClicked = false;
                            // The progress indicator stays up across the flow lookup and the
                            // upload. It is hidden when FunctionFlowListActivity is opened or when
                            // the upload fails.
                            DDZGetJason.showShowProgress(CustomerPaymentAddActivity.this);
                            getFunctionFlow();
                        }
                    } catch(Exception e) {
                        Toast.makeText(CustomerPaymentAddActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The signed decimal input type lets the user type a minus sign and a decimal point,
            // which the number checks below must then accept or reject.
            et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_money.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recomputes the received amount on every change to the amount. A discount
                    // field that is empty or not a number counts as zero.
                    if (!TextUtils.isEmpty(et_money.getText().toString())&& DDZCheckUtils.strIsNumber(et_money.getText().toString())) {
                        double disMoney = 0;
                        if (!TextUtils.isEmpty(et_disMoney.getText().toString()) && DDZCheckUtils.strIsNumber(et_disMoney.getText().toString())) {
                            // The discount text is parsed only when it passes the same number
                            // check used for the amount.
                            disMoney = Double.parseDouble(et_disMoney.getText().toString());
                        }
                        // For example, an amount of "1000" and a discount of "50" give 950.0, and
                        // an amount of "1000" with an empty discount gives 1000.0.
                        double realMoney =  Double.valueOf(et_money.getText().toString())-disMoney;
                       // Concatenating the double with an empty string produces Java's default
                       // double text, such as "950.0", not a fixed two-decimal form.
                       et_realMoney.setText(realMoney + "");
                    }else{
                       // An empty or non-numeric amount resets the received amount to "0.0",
                       // whatever the discount holds.
                       et_realMoney.setText(0.0 + "");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            et_disMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_disMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This watcher mirrors the amount watcher but fires on the discount field, so
                    // both edits keep the received amount current.
                    if (!TextUtils.isEmpty(et_disMoney.getText().toString())&& DDZCheckUtils.strIsNumber(et_disMoney.getText().toString())) {
                        double payMoney = 0;
                        if (!TextUtils.isEmpty(et_money.getText().toString()) && DDZCheckUtils.strIsNumber(et_money.getText().toString())) {
                            payMoney = Float.parseFloat(et_money.getText().toString());
                        }
                        // For example, an amount of "1000" and a discount of "30" give 970.0. A
                        // discount with no valid amount gives a negative result, such as -30.0.
                        double realMoney =  payMoney -Double.valueOf(et_disMoney.getText().toString());
                        et_realMoney.setText(realMoney + "");
                    }else{
                        et_realMoney.setText(0.0 + "");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Starts the grid with only the add tile; onActivityResult and getDetail later rebuild
            // the list with the tile kept last.
            ImageIcon imageIcon1 = new ImageIcon();
            imageIcon1.isAddBtn = true;
            lstPhoto.add(imageIcon1);
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_photos,false,130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
            // The approval-process view is hidden while adding or editing and filled only in the
            // read-only branch.
            apv_process.setVisibility(View.GONE);
        } else {
            // In read-only mode every input is disabled or made unclickable, so the pickers and
            // dialogs below cannot be reached.
            et_money.setEnabled(false);
            et_disMoney.setEnabled(false);
            tv_distype.setClickable(false);
            et_remark.setEnabled(false);
            tv_paytime.setClickable(false);
            tv_paytype.setClickable(false);
            tv_paystep.setClickable(false);
            tv_paymenttype.setClickable(false);
            tv_account.setClickable(false);
            tv_paystep_text.setText("关联合同付款节点");
            tv_account_text.setText("结算账户");
            // The adapter wraps lstPhoto, which is still empty here. getDetail fills it and
            // notifies the adapter when the record has images.
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_photos,
                    false,130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
            // The approval steps are fetched only when the record has a code. This branch reads
            // rePayment without a null check, so read-only titles expect a PAYMENT extra.
            if (rePayment.code != null)
                GetApprovalProcessUtil.GetProcess(rePayment.code, this, new GetApprovalProcessUtil.OnGetProcess() {
                    @Override
                    public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcess) {
                        apv_process.setProcesses(lstProcess);
                    }
                });
        }
    }

    /**
     * xUtils binds this handler to the listed view ids during the inject call in onCreate.
     */
    @Event({R.id.tv_distype,R.id.tv_paytime,R.id.tv_paytype,R.id.tv_paystep,R.id.tv_paymenttype,R.id.tv_account})
    private void OnClick(View v){
        switch (v.getId()) {
            case R.id.tv_distype:
                inputDisType();
                break;
            case R.id.tv_paytime:
                // The date picker always starts on today's date.
                inputPaytime(new Date());
                break;
            case R.id.tv_paytype:
                // While isClicked is set, this opens the basedata selector and then clears the
                // flag, so a quick second tap is ignored. The chosen code arrives under
                // SELECT_CONTRACT_PAY_TYPE.
                if (isClicked) {
                    Intent intent = new Intent(this,SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA",SelectBasedataTypeActivity.TYPE_CONTRACT_PAY_TYPE);
                    startActivityForResult(intent,SELECT_CONTRACT_PAY_TYPE);
                    isClicked = false;
                }
                break;
            case R.id.tv_paystep:
                inputPayStep();
                break;
            case R.id.tv_paymenttype:
                // Works the same way as the pay-type picker, but asks for payment methods. The
                // result is handled under SELECT_PAY_METHOD_TYPE.
                if (isClicked) {
                    Intent intent = new Intent(this,SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA",SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE);
                    startActivityForResult(intent,SELECT_PAY_METHOD_TYPE);
                    isClicked = false;
                }
                break;
            case R.id.tv_account:
                inputAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Offers the loaded payment nodes as a multi-choice list. Each node's name and id sit at the
     * same index in items and codes.
     */
    private void inputPayStep() {
        if (paySteps.size() > 0) {
            // items and codes are built in parallel from paySteps, so index i of checkItem, items
            // and codes all refer to the same node.
            final String[] items = new String[paySteps.size()];
            final Integer [] codes = new Integer[paySteps.size()];
            for (int i = 0; i < paySteps.size(); i++) {
                PayStepGet.PlanDetail data = paySteps.get(i);
                items[i] = data.name;
                codes[i] = data.id;
            }
            // checkItem is handed to the dialog and read again in onPositive, so the checked
            // states persist between openings until getPayStep reallocates the array.
            DialogUIUtils.showMdMultiChoose(this, "请选择项目", items, checkItem, new DialogUIListener() {
                @Override
                public void onPositive() {
                    // The selection is rebuilt from scratch each time the dialog is confirmed, so
                    // unchecked nodes drop out of payStep.
                    payStep.clear();
                    StringBuffer sb = new StringBuffer();
                    // With nodes A, B and C where A and C are checked, the label becomes "A,C" and
                    // payStep becomes [id of A, id of C].
                    for (int i = 0; i < checkItem.length; i++) {
                        if (checkItem[i]) {
                           sb.append(items[i]);
                           sb.append(",");
                           payStep.add(codes[i]);
                        }
                    }
                    if (sb.length() > 0) {
                        // Removes the trailing comma left by the loop; when nothing is checked,
                        // the label is cleared instead.
                        sb.deleteCharAt(sb.length()-1);
                        tv_paystep.setText(sb.toString());
                    } else {
                        tv_paystep.setText("");
                    }
                }

                @Override
                public void onNegative() {

                }
            }).show();
        } else {
            Toast.makeText(this,"回款节点为空,请放弃或稍后选择",Toast.LENGTH_SHORT).show();
        }
    }

    private void inputPaytime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        DatePickerDialog mDialog = new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Capping the picker at the current time keeps the payment date from being set in the
        // future.
        mDialog.getDatePicker().setMaxDate(new Date().getTime());
        mDialog.show();
    }
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Only year, month and day are replaced on the current Calendar, so payTime keeps the
            // time of day at which the date was picked.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR,year);
            // The month from the picker is zero-based, which matches Calendar.MONTH, so it is
            // stored without adjustment.
            c.set(Calendar.MONTH,month);
            c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            tv_paytime.setText(ATADateUtils.getStrTime(c.getTime(),"yyyy年MM月dd日"));
            // A non-zero payTime is what lets doSubmit's date check pass.
            payTime = c.getTimeInMillis();
        }
    };

    private void inputDisType() {
        // Opens the discount-type selector. The result under SELECT_DISCOUNT_TYPE can also fill
        // the discount and received amounts.
        Intent intent = new Intent(this,SelectBasedataTypeActivity.class);
        intent.putExtra("EXTRA_DATA",SelectBasedataTypeActivity.TYPE_PAY_DIS);
        startActivityForResult(intent,SELECT_DISCOUNT_TYPE);
    }

    private void getBasedataGetDisType() {
        BasedataGetSend basedataSend = new BasedataGetSend();
        basedataSend.userId = ddzCache.getAccountEncryId();
        basedataSend.type = SelectBasedataTypeActivity.TYPE_PAY_DIS;
        String json = basedataSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/basedata/get", json,new IGetJason(){

            @Override
            public void onSuccess(String jsonData) {
                BasedataGet basedataG = new Gson().fromJson(jsonData,BasedataGet.class);
                if(basedataG.rc == 0){
                    bdDisType.setDatas(basedataG.datas);
                }else{
                    Toast.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataG), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void inputPaymentType() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CustomerPaymentAddActivity.this,android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("支付方式");
        if (bdPaymentType.getDatas().size() > 0) {
            final String[] items = new String[bdPaymentType.getDatas().size()];
            final String [] codes = new String[bdPaymentType.getDatas().size()];
            for (int i = 0; i < bdPaymentType.getDatas().size(); i++) {
                BasedataGet.Data data = bdPaymentType.getDatas().get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_paymenttype.setText(items[which]);
                    paymentMethod = codes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(this,"支付方式为空,请放弃或稍后选择",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the settlement accounts loaded by getAccount by name. Choosing one stores its id at
     * the same index in ids.
     */
    private void inputAccount() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CustomerPaymentAddActivity.this,android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("结算账户");
        // When getAccount has not yet succeeded or returned no accounts, only a toast is shown.
        if (accountList.size() > 0) {
            final String[] items = new String[accountList.size()];
            final Integer [] ids = new Integer[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                RepaymentAccountGet.Account data = accountList.get(i);
                items[i] = data.accountName;
                ids[i] = data.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_account.setText(items[which]);
                    // The label shows the account name, while accountId holds the id that doSubmit
                    // sends.
                    accountId = ids[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(this,"结算账户为空,请放弃或稍后选择",Toast.LENGTH_SHORT).show();
        }
    }

    private void getBasedataGetPaymentType() {
        BasedataGetSend basedataSend = new BasedataGetSend();
        basedataSend.userId = ddzCache.getAccountEncryId();
        // Asks /basedata/get for the payment-method type. An rc of 0 means success; any other code
        // is shown as text from DDZResponseUtils.
        basedataSend.type = SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE;
        String json = basedataSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/basedata/get", json,new IGetJason(){

            @Override
            public void onSuccess(String jsonData) {
                BasedataGet basedataG = new Gson().fromJson(jsonData,BasedataGet.class);
                if(basedataG.rc == 0){
                    bdPaymentType.setDatas(basedataG.datas);
                }else{
                    Toast.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataG), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void getPayStep() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        // The pay steps are scoped to the customer, so a CUSTOM_ID of 0 from a missing extra is
        // sent as is.
        send.custId = customId;
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/payment/getsteps", send.getJsonString(),new IGetJason(){

            @Override
            public void onSuccess(String jsonData) {
                PayStepGet paySteps = new Gson().fromJson(jsonData,PayStepGet.class);
                if(paySteps.rc == 0){
                    // Appends rather than replaces, then sizes checkItem to the new list length
                    // with every entry unchecked.
                    CustomerPaymentAddActivity.this.paySteps.addAll(paySteps.planDetails);
                    checkItem = new boolean[CustomerPaymentAddActivity.this.paySteps.size()];
                }else{
                    ToastUtils.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(paySteps));
                }
            }

        });
    }

    private void getAccount() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/repayment/getaccount", send.getJsonString(),new IGetJason(){

            @Override
            public void onSuccess(String jsonData) {
                RepaymentAccountGet repaymentAccount = new Gson().fromJson(jsonData,RepaymentAccountGet.class);
                if(repaymentAccount.rc == 0){
                    // The returned accounts are appended to accountList, which inputAccount reads
                    // when the account field is tapped.
                    accountList.addAll(repaymentAccount.retList);
                }else{
                    ToastUtils.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(repaymentAccount));
                }
            }

        });
    }

    private void getFunctionFlow() {
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        // Requests the approval flows configured for the payment function. How many come back
        // decides the next step in the submit chain.
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PAYMENT;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerPaymentAddActivity.this,ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", json,new IGetJason(){

            @Override
            public void onSuccess(String jsonData) {
                FunctionFlowGet functionFlow = new Gson().fromJson(jsonData, FunctionFlowGet.class);
                if(functionFlow.rc == 0){
                    // No flow submits with a null flowId, one flow is taken directly, and several
                    // flows hand the choice to FunctionFlowListActivity, whose result resumes at
                    // REQUEST_FUNCTION_FLOW.
                    if(functionFlow.flows.size() == 0){
                        flowId = null;
                        uploadFiles();
                    } else if(functionFlow.flows.size() == 1) {
                        flowId = functionFlow.flows.get(0).id;
                        uploadFiles();
                    }  else {
                        // The progress indicator is hidden before the flow list opens.
                        // onActivityResult continues the chain with the chosen flow id.
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(CustomerPaymentAddActivity.this,FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA",functionFlow);
                        startActivityForResult(intent,DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                }else{
                    Toast.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(functionFlow), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    public void uploadFiles() {
        // Clearing first means a retry after a failed upload does not add ids twice.
        lstPhotoId.clear();
        ArrayList<String> lstFile = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon imageIcon = lstPhoto.get(i);
            // Local images not yet on the server (not the add tile, marked as an image, with a
            // path, and with id 0) are queued for upload. Any item with a non-zero id is already
            // stored, so its id is kept as is.
            if (!imageIcon.isAddBtn && imageIcon.isImg
                    && !ATAStringUtils.isNullOrEmpty(imageIcon.url)
                    && imageIcon.id == 0L) {
                lstFile.add(imageIcon.url);
            } else if (imageIcon.id != 0L) {
                lstPhotoId.add(imageIcon.id);
            }
        }
        // For example, two stored photos with ids 7 and 9 plus one new local image give lstPhotoId
        // [7, 9], and the upload's returned id is appended after them.
        DDZGetJason.uploadFiles(this, lstFile,ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(jsonData,CommonUploadmultifile.class);
                // A failed upload of new photos stops the submit with a message.
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    // New ids are added after the stored ones, so photoIds lists existing photos
                    // first.
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!lstFile.isEmpty()) {
                    Toast.makeText(CustomerPaymentAddActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    DDZGetJason.hideShowProgress();
                    // Setting isClicked back to true re-enables the confirm button so the user can
                    // try again.
                    isClicked = true;
                    return;
                }
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        // Builds the request from the form state. Setting paymentId when a record was passed makes
        // the same /payment/edit call update that record rather than create a new one.
        PaymentEditSend paymentEdit = new PaymentEditSend();
        paymentEdit.userId = ddzCache.getAccountEncryId();
        paymentEdit.flowId = flowId;
        paymentEdit.custId= customId;
        if (rePayment != null) {
            paymentEdit.paymentId = rePayment.id;
            Log.i("DDZTAG", "paymentId = " + rePayment.id);
        }
        // An empty field leaves money or disMoney unset; text that is not a number stops the
        // submit with a prompt.
        try {
            if (!"".equals(et_money.getText().toString())) paymentEdit.money = Double.valueOf(et_money.getText().toString());
            if (!"".equals(et_disMoney.getText().toString())) paymentEdit.disMoney = Double.valueOf(et_disMoney.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this,"请填写正确的金额",Toast.LENGTH_SHORT).show();
            return;
        }
        // These values come from the pickers, onActivityResult and getDetail rather than from text
        // fields, so an untouched picker sends null.
        paymentEdit.payType = payType;
        paymentEdit.disType = disType;
        paymentEdit.planDetailIds = payStep;
        paymentEdit.paymentMethod = paymentMethod;
        paymentEdit.payTime = payTime;
        paymentEdit.remark = et_remark.getText().toString();
        paymentEdit.photoIds = lstPhotoId;
        paymentEdit.accountId = accountId;
        // The required-field checks run after the request object is filled, and each returns
        // before any request is sent. The order is amount, date, pay type, then payment method.
        if (TextUtils.isEmpty(et_money.getText().toString())) {
            Toast.makeText(this,"请填写回款金额",Toast.LENGTH_SHORT).show();
            return;
        }
        // payTime stays 0 until the date picker or getDetail sets it, so this catches a date that
        // was never chosen.
        if (payTime == 0) {
            Toast.makeText(this,"请填写回款日期",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            Toast.makeText(this,"请填写回款方式",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(paymentMethod)) {
            Toast.makeText(this,"请填写支付方式",Toast.LENGTH_SHORT).show();
            return;
        }

        final String json = paymentEdit.getJsonString();
        // The request uses the variant without the shared progress indicator and shows the
        // activity's own loading overlay instead, which is hidden at the start of the response
        // handler.
        dialog.showDialog(this,R.layout.loading_process_dialog_bg);
        DDZGetJason.getEnterpriseJasonDataHideProgress(this,ddzCache.getEnterpriseUrl(), "/payment/edit", json,new IGetJason(){

            @Override
            public void onSuccess(String jsonData) {
                dialog.hideDialog();
                PaymentEdit result = new Gson().fromJson(jsonData,PaymentEdit.class);
                // On success the activity finishes without setting a result. On failure it stays
                // open with the error toast.
                if(result.rc == 0){
                    Toast.makeText(CustomerPaymentAddActivity.this,"新建成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results: the add tile is taken out, the returned images are appended, and a fresh
        // add tile is put back so it stays last in the grid.
        if (requestCode == REQUEST_PHOTO_IMAGE) {
            if (resultCode == RESULT_OK) {
                ArrayList<ImageIcon> lstTemp = data.getParcelableArrayListExtra("PARCELABLE");
                for (int i = 0;i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                lstPhoto.addAll(lstTemp);
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.isAddBtn = true;
                lstPhoto.add(imageIcon);
                bitmapTagCommonATAAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
            if (resultCode == RESULT_OK) {
                // Resumes the submit chain with the flow the user picked; a missing extra gives 0
                // instead of null.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID",0);
                uploadFiles();
            }
        } else if (requestCode == SELECT_DISCOUNT_TYPE) {
            if (resultCode == RESULT_OK) {
                // The selector returns the display name, the type code and a numeric REMARK. A
                // REMARK that is empty or zero leaves the amounts unchanged.
                String disType_1 = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                tv_distype.setText(disType_1);
                disType = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String discount = data.getStringExtra("REMARK");
                if (!ATAStringUtils.isNullOrEmpty(discount) && (Double.parseDouble(discount)!=0)) {
                    // The discount is applied only when an amount has been typed; otherwise only
                    // the discount type label and code are set.
                    if(!et_money.getText().toString().equals("")){
                        double disMoney = Double.parseDouble(discount);
                        double money = Double.valueOf(et_money.getText().toString());
                        // 小于1时按折扣比例计算折让金额，否则直接作为折让金额
                        if (!(disMoney >= 1)) {
                            disMoney *= money;
                        }
                        // With an amount of 1000, a REMARK of "0.1" gives a discount of 100 and a
                        // received amount of 900.00. A REMARK of "200" gives a discount of 200 and
                        // a received amount of 800.00.
                        double realMoney = money - disMoney;
                        // Both results are formatted to two decimals, unlike the watchers, which
                        // show Java's default double text.
                        String realMoneyText = String.format("%.2f", realMoney);
                        String disMoneyText = String.format("%.2f", disMoney);
                        // Setting the discount text also fires the discount watcher, which
                        // recomputes the received amount; the line after it then writes the
                        // two-decimal value back.
                        et_disMoney.setText(disMoney != 0 ? disMoneyText : "");
                        et_realMoney.setText(realMoneyText);
                    }
                }
            }
        } else if (requestCode == SELECT_CONTRACT_PAY_TYPE) {
            if (resultCode == RESULT_OK) {
                // The code is what gets submitted, and the name is only shown in the label.
                String payType_1 = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String payTypeName_1 = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                tv_paytype.setText(payTypeName_1);
                payType = payType_1;
            }
        } else if (requestCode == SELECT_PAY_METHOD_TYPE) {
            if (resultCode == RESULT_OK) {
                // Overwrites any payment method set earlier by getDetail, so the latest choice is
                // what doSubmit sends.
                String paymentType_1 = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String paymentTypeName_1 = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                tv_paymenttype.setText(paymentTypeName_1);
                paymentMethod = paymentType_1;

            }
        }
    }

    /**
     * Loads a stored payment and copies it into both the views and the fields that doSubmit sends,
     * so an edit submits the stored values unless the user changes them.
     */
    private void getDetail(long paymentId) {
        PayDetailSend send = new PayDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.paymentId = paymentId;

        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/payment/detail", send.getJsonString(),new IGetJason(){
            @Override
            public void onSuccess(String jsonData) {
                PayDetailGet result = new Gson().fromJson(jsonData,PayDetailGet.class);
                if(result.rc == 0){
                    PaymentGetlist.Payment payment = result.payment;
                    if (payment != null) {
                        tv_paytime.setText(ATADateUtils.getStrTime(new Date(payment.payTime),"yyyy年MM月dd日"));
                        // Copying payTime here lets an unchanged edit pass doSubmit's date check.
                        CustomerPaymentAddActivity.this.payTime = payment.payTime;
                        et_money.setText(payment.money + "");
                        et_disMoney.setText(payment.disMoney + "");
                        et_realMoney.setText(payment.realMoney + "");
                        // The three amount fields are masked with dashes only when the record is
                        // opened from a detail screen with the "回款明细" title and viewMoney is
                        // false.
                        if (title.equals("回款明细")
                                && isFromDetail) {
                            if (!payment.viewMoney) {
                                et_money.setText("——");
                                et_disMoney.setText("——");
                                et_realMoney.setText("——");
                            }
                        }
                        // payType and paymentMethod are dereferenced without null checks, unlike
                        // disType and account, so the server is expected to always send them.
                        tv_paytype.setText(payment.payType.name);
                        payType = payment.payType.code;
                        // The discount type is optional; when absent, the label and disType keep
                        // their previous values.
                        if (payment.disType != null) {
                            tv_distype.setText(payment.disType.name);
                            disType = payment.disType.code;
                        }
                        // The stored node ids go straight into payStep, so they are resubmitted
                        // unless the multi-choice dialog is confirmed again.
                        if (payment.planDetailIds != null) {
                            payStep.addAll(payment.planDetailIds);
                        }
                        if (payment.planDetailNames != null) {
                            // Joins the node names with commas and removes the trailing one, for
                            // example "A,B" for two names.
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < payment.planDetailNames.size(); i++) {
                                sb.append(payment.planDetailNames.get(i));
                                sb.append(",");
                            }
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length()-1);
                            }
                            tv_paystep.setText(sb.toString());
                        }
                        if (payment.account != null) {
                            tv_account.setText(payment.account.name);
                            accountId = payment.account.id;
                        }
                        tv_paymenttype.setText(payment.paymentMethod.name);
                        paymentMethod = payment.paymentMethod.code;
                        et_remark.setText(payment.remark);
                        // Stored images replace the grid contents. Each keeps its server id, so
                        // uploadFiles will reuse it instead of uploading it again.
                        if (payment.images != null && payment.images.size() > 0) {
                            lstPhotoId.clear();
                            lstPhoto.clear();
                            for (PaymentGetlist.Payment.Image image : payment.images) {
                                ImageIcon pachInfo = new ImageIcon();
                                pachInfo.id = image.id;
                                pachInfo.url = image.url;
                                if (title.equals("编辑回款") ||
                                        title.equals("新增回款")) {
                                    // The delete marker is set only in the editable modes, so
                                    // read-only viewers cannot remove photos.
                                    pachInfo.showDelete = true;
                                }
                                lstPhoto.add(pachInfo);
                            }
                            if (title.equals("编辑回款") ||
                                    title.equals("新增回款")) {
                                // The add tile is added only in editable modes and always goes
                                // after the stored images.
                                ImageIcon imageIcon = new ImageIcon();
                                imageIcon.isAddBtn = true;
                                lstPhoto.add(imageIcon);
                            }
                            bitmapTagCommonATAAdapter.notifyDataSetChanged();
                        } else if (title.equals("回款明细")) {
                            tv_pz.setVisibility(View.GONE);
                            gv_photos.setVisibility(View.GONE);
                        }
                    }
                }else {
                    ToastUtils.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
