/*
 * An Android screen for adding, editing or viewing one customer pre-payment. The title taken from
 * the intent picks the mode: "新增预收款" (add) and "编辑预收款" (edit) give an editable form, and any other
 * title gives a read-only view. When a payment is passed in, getDetail loads it and fills the
 * form. Pay-method data and settlement accounts load in the background. Submitting runs as a chain
 * of callbacks: getFunctionFlow picks an approval flow, uploadFiles uploads new photos, and
 * doSubmit posts everything to /prepayment/edit. The pickers and callbacks set flowId, payType,
 * payTime, accountId and lstPhoto, and doSubmit reads them.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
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
import com.landavel.bts.business.jasondata.GeneralWholesalerPaymentGetlist;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.PrePayDetailGet;
import com.landavel.bts.business.jasondata.PrePayDetailSend;
import com.landavel.bts.business.jasondata.PrePaymentEdit;
import com.landavel.bts.business.jasondata.PrePaymentEditSend;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.jasondata.RepaymentAccountGet;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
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
 * The mode is never stored as a flag; the screen compares the title string each time it needs the
 * mode, so the add and edit literals must stay the same in initView and getDetail.
 */
public class CustomerPrePaymentAddActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_paytime)
    TextView tv_paytime;

    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.tv_paytype)
    TextView tv_paytype;

    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    @ViewInject(R.id.tv_account_name)
    TextView tv_account_name;
    @ViewInject(R.id.tv_pz)
    TextView tv_pz;

    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    /**
     * This default gives add mode when no FRAGMENT_TITLE extra is passed. Any title other than the
     * add or edit strings makes initView and getDetail treat the screen as read-only.
     */
    String title = "新增预收款";
    /**
     * This entry is filled by getBasedataGetPayType. The pay type the user actually picks comes
     * back through SelectBasedataTypeActivity and onActivityResult.
     */
    BasedataType bdPayType = new BasedataType(SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE, "支付方式");
    /**
     * Read from the CUSTOM_ID extra, which defaults to 0 when missing. doSubmit sends it as
     * custId.
     */
    Long customId;
    /**
     * 1 for a general wholesaler and 0 otherwise. doSubmit works out the same value again from
     * isGeneralWholesaler when it builds the request.
     */
    int custType;
    /**
     * Stays null for a new record. When it is set, doSubmit sends its id as prePaymentId. The
     * detail response replaces it, so after getDetail it holds the server's copy.
     */
    PrePaymentList.PrePayment prePayment1;
    /**
     * Null means no approval flow is configured. getFunctionFlow or the flow-list result sets it
     * before each call to uploadFiles.
     */
    private Long flowId;

    //图片附件选择
    private static final int REQUEST_PHOTO_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    private ArrayList<String> lstPhotoPath;
    /**
     * Epoch milliseconds. It stays 0 until a date is picked or the details load, and doSubmit
     * sends it as it is.
     */
    long payTime;
    /**
     * Pay-method code from the picker result or from the loaded detail. It stays null until one of
     * them sets it.
     */
    String payType;

    @ViewInject(R.id.tv_account)
    TextView tv_account;
    /**
     * getAccount appends to this list and never replaces it, and inputAccount reads it. It stays
     * empty until that request succeeds.
     */
    private ArrayList<RepaymentAccountGet.Account> accountList = new ArrayList<>();//账户列表
    /**
     * Boxed so the request can carry no account when the user never picks one and the detail has
     * none.
     */
    Integer accountId;
    boolean isGeneralWholesaler = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntent must run before initView because initView reads the title that initIntent may
        // replace. The dialog must exist before any submit, since doSubmit shows it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayment_add);
        x.view().inject(this);
        dialog = new LoadingUtil();
        initIntent();
        loadInfo();
        initView();
        loadEvent();

    }

    /**
     * Starts two independent requests. Their callbacks run in any order and only fill bdPayType
     * and accountList.
     */
    private void loadInfo() {
        getBasedataGetPayType();
        getAccount();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // This extra decides the mode; a detail view is opened by passing "预收款明细" here.
        String fragmentTitle = intent.getStringExtra("FRAGMENT_TITLE");
        if (fragmentTitle != null) title = fragmentTitle;
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        // In wholesaler mode custType is 1, and a detail view reads PAYMENT as a wholesaler
        // payment type.
        isGeneralWholesaler = intent.getBooleanExtra("FROM_GENERAL_WHOLESALER", false);
        custType = isGeneralWholesaler ? 1 : 0;
        // If PAYMENT is missing, the wholesaler branch throws on reading .id. The catch only logs
        // it, so prePayment1 stays null and the form starts empty.
        try {
            if (isGeneralWholesaler && title.equals("预收款明细")) {
                // Only the id is taken here. prePayment1 is set later, from the /prepayment/detail
                // response.
                getDetail(((GeneralWholesalerPaymentGetlist.Payment) intent.getParcelableExtra("PAYMENT")).id);
            } else {
                // In add, edit and non-wholesaler view modes PAYMENT is read as a
                // PrePaymentList.PrePayment. A null value means a new record, so no detail request
                // is made.
                prePayment1 = intent.getParcelableExtra("PAYMENT");
                if (prePayment1 != null) {
                    getDetail(prePayment1.id);
                }
            }
        } catch (Exception e) {
            Log.i("DDZTAG", "新建Payment时不传入");
        }
    }

    private void initView() {
        setTitleBarText(title);
        // Editable mode: a confirm button in the title bar, the approval steps hidden, a decimal
        // amount keypad, and a photo grid that ends with an add cell.
        if (title.equals("新增预收款") || title.equals("编辑预收款")) {
            setTitleBarRightText(" 确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    try {
                        // Starts the submit chain getFunctionFlow, then uploadFiles, then
                        // doSubmit. Only exceptions thrown before the first request returns reach
                        // this catch and become a toast.
                        getFunctionFlow();
                    } catch (Exception e) {
                        Toast.makeText(CustomerPrePaymentAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            apv_process.setVisibility(View.GONE);
            // The decimal number keypad lets the user type digits and a decimal point for the amount.
            et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The add cell goes last. onActivityResult and getDetail both rebuild the list so that
            // this cell stays at the end.
            ImageIcon icon = new ImageIcon();
            icon.isAddBtn = true;
            lstPhoto.add(icon);
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto,
                    R.layout.view_image_icon, gv_photos, false, 130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        } else {
            // Read-only mode turns off input and the clicks on the picker rows. The grid gets no
            // add cell, so it shows only the images that getDetail loads.
            et_money.setEnabled(false);
            et_remark.setEnabled(false);
            tv_paytime.setClickable(false);
            tv_paytype.setClickable(false);
            // In this mode the account row label is replaced with the fixed "结算账户" text.
            tv_account_name.setText("结算账户");
            tv_account.setClickable(false);
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto,
                    R.layout.view_image_icon, gv_photos, false, 130);

            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        }
    }

    private void loadEvent() {
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell opens the album here; taps on image cells do nothing in this
                // listener.
                if (lstPhoto.get(position).isAddBtn) {
                    // With CAMERA granted, the album opens at once. When a rationale should be
                    // shown, a dialog explains first, and its OK opens the album without
                    // requesting the permission here.
                    if (ContextCompat.checkSelfPermission(CustomerPrePaymentAddActivity.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        doGetPhoto();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(CustomerPrePaymentAddActivity.this,
                            Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(CustomerPrePaymentAddActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        }).showDialog3(getString(R.string.photo_permission_title),
                                "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        // If no rationale is due, the two brands matched by Build.BRAND get the
                        // same explaining dialog first. Every other device opens the album
                        // directly.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(CustomerPrePaymentAddActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog3(getString(R.string.photo_permission_title),
                                    "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto();
                        }
                    }
                }
            }
        });
    }

    private void doGetPhoto() {
        // The album allows up to six picks each time it opens. onActivityResult appends the picks
        // to the existing ones, so the grid can hold more than six in total. The result arrives
        // under REQUEST_PHOTO_IMAGE.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(6)
                .start(REQUEST_PHOTO_IMAGE);
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When Android says a rationale is due, a dialog shows the text first and its OK asks for
        // the permission. Otherwise the request is made at once. Either way the answer reaches
        // onRequestPermissionsResult with requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CustomerPrePaymentAddActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The storage-read code is handled here only by reading the first grant result, so that
        // code expects at least one result. All other codes are passed to the superclass.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                int i = grantResults[0];
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Click binding for the account, pay-time and pay-type rows. In read-only mode initView makes
     * these rows non-clickable.
     */
    @Event({R.id.tv_account, R.id.tv_paytime, R.id.tv_paytype})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_paytime:
                // The date dialog always opens on today, even when a loaded payTime is already
                // shown.
                inputPaytime(new Date());
                break;
            case R.id.tv_paytype:
                // The inherited isClicked flag must be true to open the picker. It is cleared on
                // opening, so further taps do nothing until it is set true again.
                if (isClicked) {
                    Intent intent = new Intent(this, SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE);
                    // The result comes back under SELECT_PAYMETHOD, and onActivityResult stores
                    // the code in payType and shows the name.
                    startActivityForResult(intent, SELECT_PAYMETHOD);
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
     * Only the year, month and day are overwritten on the current Calendar, so payTime keeps the
     * current time of day and is not midnight. DatePicker months start at 0, matching
     * Calendar.MONTH; for example, March arrives as 2.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_paytime.setText(ATADateUtils.getStrTime(calendar.getTime(), "yyyy年MM月dd日"));
            payTime = calendar.getTimeInMillis();
        }
    };

    private void inputPaytime(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The maximum date is now, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * 选择账户
     */
    private void inputAccount() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("结算账户");
        if (accountList.size() > 0) {
            // items and ids are parallel arrays. The index the dialog returns, for example 1,
            // picks the name from items[1] and the id from ids[1].
            final String[] items = new String[accountList.size()];
            final Integer[] ids = new Integer[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                RepaymentAccountGet.Account item = accountList.get(i);
                items[i] = item.accountName;
                ids[i] = item.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_account.setText(items[which]);
                    accountId = ids[which];
                }
            });
            // The list is empty until getAccount succeeds, or when the server returns no accounts.
            // In that case a toast is shown instead of a dialog.
            builder.show();
        } else
            Toast.makeText(CustomerPrePaymentAddActivity.this, "结算账户为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
    }

    /**
     * 服务器获取支付方式类型
     */
    private void getBasedataGetPayType() {
        BasedataGetSend model = new BasedataGetSend();
        // The request is the encrypted user id plus the pay-method type code, posted as JSON.
        model.userId = ddzCache.getAccountEncryId();
        model.type = SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE;
        String postStr = model.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", postStr, new IGetJason() {

            @Override
            public void onSuccess(String result) {
                BasedataGet basedataGet = new Gson().fromJson(result, BasedataGet.class);
                // An rc of 0 marks success in every response handled by this screen. Any other rc
                // is turned into a message by DDZResponseUtils.
                if (basedataGet.rc == 0) {
                    bdPayType.setDatas(basedataGet.datas);
                } else {
                    Toast.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 获取客户的账户
     */
    private void getAccount() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(CustomerPrePaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/repayment/getaccount", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepaymentAccountGet get = new Gson().fromJson(result, RepaymentAccountGet.class);
                if (get.rc == 0) {
                    // Appended, so a second successful call would list each account twice.
                    accountList.addAll(get.retList);
                } else {
                    ToastUtils.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    /**
     * 流程
     */
    private void getFunctionFlow() {
        FunctionFlowSend model = new FunctionFlowSend();
        model.userId = ddzCache.getAccountEncryId();
        // Asks which approval flows are set up for the pre-payment function.
        model.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PRE_PAYMENT;
        String postStr = model.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerPrePaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", postStr, new IGetJason() {

            @Override
            public void onSuccess(String result) {
                FunctionFlowGet resultRespone = new Gson().fromJson(result, FunctionFlowGet.class);
                if (resultRespone.rc == 0) {
                    // Zero flows submits with no flowId, and one flow is used without asking. With
                    // two or more, FunctionFlowListActivity lets the user choose, and
                    // onActivityResult continues with uploadFiles once a flow is picked.
                    if (resultRespone.flows.size() == 0) {
                        flowId = null;
                        uploadFiles();
                    } else if (resultRespone.flows.size() == 1) {
                        flowId = resultRespone.flows.get(0).id;
                        uploadFiles();
                    } else {
                        Intent intent = new Intent(CustomerPrePaymentAddActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", resultRespone);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(resultRespone), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //附件
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private ArrayList<Long> lstPhotoId = new ArrayList<>();


    public void uploadFiles() {
        //仅上传新增的文件
        lstPhotoId.clear();
        ArrayList<String> lstPhotoPathToUpload = new ArrayList<>();
        // A new local image, one with id 0, a non-empty url and isImg set, is queued for upload.
        // An item with a non-zero id is kept by id. The add cell matches neither. For example
        // [server image id 7, new photo, add cell] keeps [7] and uploads the photo's path.
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon item = lstPhoto.get(i);
            if (!item.isAddBtn && item.isImg && !ATAStringUtils.isNullOrEmpty(item.url) && item.id == 0) {
                lstPhotoPathToUpload.add(item.url);
            } else if (item.id != 0) {
                lstPhotoId.add(item.id);
            }
        }
        // This runs even when nothing needs uploading. With an empty list, a failed response still
        // goes on to doSubmit with only the kept ids.
        DDZGetJason.uploadFiles(this, lstPhotoPathToUpload, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile list = new Gson().fromJson(result, CommonUploadmultifile.class);
                if (list != null && list.rc == 0) {
                    // The uploaded ids are appended after the existing ones. If the upload of new
                    // photos fails, the submit stops with a message.
                    for (CommonUploadmultifile.File item : list.files) {
                        lstPhotoId.add(item.id);
                    }
                } else if (!lstPhotoPathToUpload.isEmpty()) {
                    Toast.makeText(CustomerPrePaymentAddActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                doSubmit();
            }
        });
    }

    private LoadingUtil dialog;

    private void doSubmit() {
        PrePaymentEditSend editSend = new PrePaymentEditSend();
        editSend.userId = ddzCache.getAccountEncryId();
        // The flow id, customer id and, for an existing record, prePaymentId go first. The form
        // values follow.
        editSend.flowId = flowId;
        editSend.custId = customId;
        if (prePayment1 != null) {
            editSend.prePaymentId = prePayment1.id;
        }
        // An empty amount leaves money unset in the request; text that is not a number stops
        // the submit with a prompt.
        try {
            if (!"".equals(et_money.getText().toString())) {
                editSend.money = Float.valueOf(et_money.getText().toString());
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请填写正确的金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // Worked out again here rather than read from custType, with the same result for this
        // screen.
        editSend.custType = isGeneralWholesaler ? 1 : 0;
        editSend.payType = payType;
        // The amount and these fields are not checked before sending. A missing date goes as 0,
        // and a missing pay type or account goes as null.
        editSend.payTime = payTime;
        editSend.remark = et_remark.getText().toString();
        // Holds the kept server ids first and then the ids just uploaded, in that order.
        editSend.photoIds = lstPhotoId;
        editSend.accountId = accountId;

        String postStr = editSend.getJsonString();
        // The loading dialog is hidden only in the success callback below, and that callback hides
        // it for every rc.
        dialog.showDialog(CustomerPrePaymentAddActivity.this, R.layout.loading_process_dialog_bg);
        DDZGetJason.getEnterpriseJasonData(CustomerPrePaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/prepayment/edit",
                postStr, new IGetJason() {

                    @Override
                    public void onSuccess(String result) {
                        dialog.hideDialog();
                        PrePaymentEdit resultRespone = new Gson().fromJson(result, PrePaymentEdit.class);
                        if (resultRespone.rc == 0) {
                            Toast.makeText(CustomerPrePaymentAddActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                            // On success the screen closes and returns no result.
                            finish();
                        } else {
                            Toast.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(resultRespone), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Request code for the pay-method picker. It is kept separate from 2 and 101 so
     * onActivityResult can route each result.
     */
    private static final int SELECT_PAYMETHOD = 102;//选择支付方式

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE) {
            if (resultCode == RESULT_OK) {
                // EasyPhotos returns the picked photos under this key. Only each photo's path is
                // used.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

                ArrayList<String> lstPhotuPaths = new ArrayList<>();
                for (Photo item : resultPhotos) {
                    lstPhotuPaths.add(item.path);
                }
                StringBuilder stringBuilder = new StringBuilder();
                // The add cell is taken out before the new photos are appended and then put back
                // at the end. For example [A, add] plus picks [B, C] becomes [A, B, C, add].
                for (int i = 0; i < lstPhoto.size(); i++) {
                    ImageIcon icon = lstPhoto.get(i);
                    if (icon.isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                for (String item : lstPhotuPaths) {
                    ImageIcon icon = new ImageIcon();
                    // New icons keep id 0, so uploadFiles treats them as local files to upload.
                    // showDelete marks them as removable in the grid.
                    icon.url = item;
                    icon.tag = "";
                    icon.showDelete = true;
                    lstPhoto.add(icon);
                    stringBuilder.append(item);
                    stringBuilder.append("\n");
                }
                ImageIcon icon = new ImageIcon();
                icon.isAddBtn = true;
                lstPhoto.add(icon);
                bitmapTagCommonATAAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
            if (resultCode == RESULT_OK) {
                // The chosen flow id defaults to 0 if the extra is missing. Cancelling the list
                // leaves the submit unfinished.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFiles();
            }
        } else if (requestCode == SELECT_PAYMETHOD) {
            if (resultCode == RESULT_OK) {
                // The picker returns the code and name under these keys. The code is sent and the
                // name is shown.
                String bid = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String bname = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                tv_paytype.setText(bname);
                payType = bid;
            }
        }
    }

    /**
     * Loads one pre-payment and fills the form with its date, amount, pay type, remark, account,
     * photos and approval steps. The same method serves the edit and read-only modes.
     */
    private void getDetail(long prePaymentId) {
        PrePayDetailSend model = new PrePayDetailSend();
        model.userId = ddzCache.getAccountEncryId();
        model.prePaymentId = prePaymentId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prepayment/detail", model.getJsonString(), new IGetJason() {

            @Override
            public void onSuccess(String result) {
                PrePayDetailGet paymentGet = new Gson().fromJson(result, PrePayDetailGet.class);
                if (paymentGet.rc == 0) {
                    prePayment1 = paymentGet.prePayment;
                    if (prePayment1 != null) {
                        tv_paytime.setText(ATADateUtils.getStrTime(new Date(prePayment1.payTime), "yyyy年MM月dd日"));
                        // payTime is set from the record, so resubmitting without picking a new
                        // date keeps the stored time.
                        payTime = prePayment1.payTime;
                        et_money.setText("" + prePayment1.money);
                        tv_paytype.setText(prePayment1.payType.name);
                        payType = prePayment1.payType.code;
                        et_remark.setText(prePayment1.remark);
                        if (prePayment1.account != null) {
                            tv_account.setText(prePayment1.account.name);
                            accountId = prePayment1.account.id;
                        }
                        // The photo list is rebuilt only when the record has images. Edit mode
                        // gets removable icons and a final add cell; view mode gets plain icons.
                        // Each keeps its server id, so uploadFiles sends it back instead of
                        // uploading it again.
                        if (prePayment1.images != null && prePayment1.images.size() > 0) {
                            lstPhotoId.clear();
                            lstPhoto.clear();
                            if (title.equals("新增预收款") || title.equals("编辑预收款")) {
                                for (PrePaymentList.PrePayment.Image image : prePayment1.images) {
                                    ImageIcon item = new ImageIcon();
                                    item.id = image.id;
                                    item.url = image.url;
                                    item.showDelete = true;
                                    lstPhoto.add(item);
                                }
                                ImageIcon icon = new ImageIcon();
                                icon.isAddBtn = true;
                                lstPhoto.add(icon);
                            } else {
                                for (PrePaymentList.PrePayment.Image image : prePayment1.images) {
                                    ImageIcon item = new ImageIcon();
                                    item.id = image.id;
                                    item.url = image.url;
                                    lstPhoto.add(item);
                                }
                            }

                            bitmapTagCommonATAAdapter.notifyDataSetChanged();
                        } else if (title.equals("预收款明细")) {
                            tv_pz.setVisibility(View.GONE);
                            gv_photos.setVisibility(View.GONE);
                        }

                        // Approval steps are fetched by the record's code and shown in
                        // apv_process. That view is hidden in add and edit modes, so only the
                        // read-only view shows them.
                        if (prePayment1.code != null) {
                            GetApprovalProcessUtil.GetProcess(prePayment1.code, CustomerPrePaymentAddActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                                @Override
                                public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcess) {
                                    apv_process.setProcesses(lstProcess);
                                }
                            });
                        }
                    }
                } else {
                    ToastUtils.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(paymentGet));
                }
            }
        });
    }
}
