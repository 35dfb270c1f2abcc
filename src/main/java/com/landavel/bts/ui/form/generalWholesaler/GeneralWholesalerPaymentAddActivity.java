/*
 * Shows a form that creates, edits or displays one wholesale payment. The title extra sets the
 * mode: two specific titles make the form editable, and any other title, including a missing one,
 * makes it read-only. onCreate runs loadIntent, loadInfo, loadView and loadEvent in that order.
 * loadIntent may start a detail fetch whose callback fills the fields, lstSelectLette and
 * lstPhoto, and it relies on the adapters that loadView creates. Any change to a delivery row or
 * to the rebate or prepaid field runs refreshMoney, which rewrites the total in et_money.
 * Submitting goes through the title bar button, then getFunctionFlow, uploadFiles and doSubmit,
 * and isClicked guards each step against a second tap.
 */
package com.landavel.bts.ui.form.generalWholesaler;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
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
import com.landavel.bts.business.jasondata.GeneralWholesalerPaymentEditSend;
import com.landavel.bts.business.jasondata.GeneralWholesalerSelectLetteList;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.PayDetailSend;
import com.landavel.bts.business.jasondata.PayStepGet;
import com.landavel.bts.business.jasondata.PaymentEdit;
import com.landavel.bts.business.jasondata.PaymentGetlist;
import com.landavel.bts.business.jasondata.PaymentWholesaleGetlist;
import com.landavel.bts.business.jasondata.RepaymentAccountGet;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.jasondata.wholesalerquery.DeductionInfoGet;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.LoadingUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.FunctionFlowListActivity;
import com.landavel.bts.ui.form.LetteDetailActivity;
import com.landavel.bts.ui.form.SelectBasedataTypeActivity;
import com.landavel.bts.ui.form.SelectSalesmanActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GeneralWholesalerPaymentAddActivity extends DDZTitleActivity {

    /**
     * The view fields below are bound by x.view().inject(this) in onCreate and stay null until
     * that call has run.
     */
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    @ViewInject(R.id.tv_paytime)
    TextView tv_paytime;
    @ViewInject(R.id.tv_account)
    TextView tv_account;
    @ViewInject(R.id.tv_salesman)
    TextView tv_salesman;
    @ViewInject(R.id.tv_salesman_text)
    TextView tv_salesman_text;
    @ViewInject(R.id.tv_account_text)
    TextView tv_account_text;
    @ViewInject(R.id.tv_paymenttype)
    TextView tv_paymenttype;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;
    @ViewInject(R.id.et_flMoney)
    EditText et_flMoney;
    @ViewInject(R.id.et_preMoney)
    EditText et_preMoney;
    /**
     * Holds the prepaid amount that can be deducted; setCanDeductionMoney fills it once its
     * request succeeds.
     */
    @ViewInject(R.id.prepay_money)
    TextView can_prepay_money;
    @ViewInject(R.id.rebate_money)
    TextView can_rebate_money;

    @ViewInject(R.id.tv_pz)
    TextView tv_pz;

    /**
     * Each holder keeps one basedata type together with its list of options. bdPayType is filled
     * by getBasedataGetPayType and read by inputPayType. bdDisType is filled by
     * getBasedataGetDisType, and bdPaymentType is filled by getBasedataGetPaymentType.
     */
    BasedataType bdPayType = new BasedataType(SelectBasedataTypeActivity.TYPE_CONTRACT_PAY_TYPE,"回款方式");
    BasedataType bdDisType = new BasedataType(SelectBasedataTypeActivity.TYPE_PAY_DIS,"折让类别");
    BasedataType bdPaymentType = new BasedataType(SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE,"支付方式");
    /**
     * getAccount appends the server's accounts here and inputAccount builds its choice dialog from
     * them; the list stays empty until that reply arrives.
     */
    private ArrayList<RepaymentAccountGet.Account> accountList = new ArrayList<>();
    /**
     * getPayStep appends its plan details here; checkItem is then rebuilt to the same length so
     * index i refers to the same step in both.
     */
    ArrayList<PayStepGet.PlanDetail> paySteps = new ArrayList<>();
    /**
     * Holds the step ids the user confirmed in inputPayStep. It is cleared and rebuilt on each
     * confirmation.
     */
    ArrayList<Integer> payStep = new ArrayList<>();
    /**
     * This is the one list instance shared by customerAdapter, refreshMoney, doSubmit and the
     * result handlers. Results update it with clear and addAll rather than assigning a new list,
     * so the adapter keeps reading the same object.
     */
    ArrayList<GeneralWholesalerSelectLetteList.Lette> lstSelectLette = new ArrayList<>();
    private LoadingUtil dialog;
    private String code;
    String payType;
    /**
     * Payment date in epoch milliseconds. 0 means no date was chosen, and the submit button
     * rejects it.
     */
    long payTime;
    long salesmanId;
    String disType;
    String paymentMethod;
    /**
     * Stays null until an account is chosen in inputAccount or loaded by getDetail.
     */
    Integer accountId;
    /**
     * One flag per entry of paySteps. The multi-choice dialog toggles the flags and onPositive
     * reads them back.
     */
    boolean[] checkItem;
    /**
     * loadIntent replaces this default with the FRAGMENT_TITLE extra, or with an empty string when
     * the extra is absent.
     */
    String title = "新增回款";
    /**
     * Starts as the CUSTOM_ID extra, 0 when absent, and is replaced by the stored customer id when
     * getDetail succeeds.
     */
    Long customId ;
    /**
     * Audit flow chosen for the submit. It stays null when the server lists no flow, and doSubmit
     * sends it as it is.
     */
    private Long flowId;
    /**
     * Grid items for the photo section. In editable mode the last item is the add button, and the
     * code that changes the list appends a new add button at the end each time.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    /**
     * Image ids that doSubmit sends. uploadFiles clears and rebuilds this list on every attempt,
     * so a retry does not repeat earlier ids.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    CommonATAAdapter<GeneralWholesalerSelectLetteList.Lette> customerAdapter;
    /**
     * Id of the payment being shown. 0 means a new payment, and getDetail runs only when it is
     * nonzero.
     */
    private long paymentId;
    /**
     * The delivery row whose discount type is being picked. The SELECT_DIS_TYPE result writes into
     * this object. Until a row is tapped it holds a placeholder that is not in lstSelectLette.
     */
    private GeneralWholesalerSelectLetteList.Lette currentLetteItem = new GeneralWholesalerSelectLetteList.Lette();
    PaymentGetlist.Payment rePayment;
    private ArrayList<String> lstPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the inject call because injection looks the views up in
        // that layout. loadIntent runs before loadView because loadView branches on title and
        // code, and dialog must exist before loadView calls setCanDeductionMoney.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler_payment_add);
        x.view().inject(this);
        dialog = new LoadingUtil();
        loadIntent();
        loadInfo();
        loadView();
        loadEvent();
    }

    private void loadEvent() {
        // Only a tap on the add-button item does anything. Taps on image items are left to the
        // grid adapter.
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //添加图片
                if (lstPhoto.get(position).isAddBtn) {
                    // Three paths lead to the album. With the camera permission granted it opens
                    // at once. When the platform asks for a rationale, an explanation dialog opens
                    // it on confirm. Otherwise the device brand decides whether the same dialog is
                    // shown first.
                    if (ContextCompat.checkSelfPermission(GeneralWholesalerPaymentAddActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        doGetPhoto();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GeneralWholesalerPaymentAddActivity.this, Manifest.permission.CAMERA)) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(GeneralWholesalerPaymentAddActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            // 华为、荣耀机型先提示权限说明
                            boolean isHuawei = Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR");
                            // Any other brand opens the album without a dialog first.
                            if (isHuawei) {
                                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(GeneralWholesalerPaymentAddActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                                alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                            } else {
                                doGetPhoto();
                            }
                        }
                    }
                }
            }
        });
    }

    private void doGetPhoto() {
        // Opens the album with a camera button and allows up to 9 photos per pick. The result
        // comes back to onActivityResult under REQUEST_PHOTO_IMAGE. Each pick is appended to
        // lstPhoto, so the total across several picks is not capped here.
        EasyPhotos.createAlbum(this, true, false,  GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据，指定Glide加载引擎
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_PHOTO_IMAGE);
    }


    /**
     * 权限许可请求
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the platform asks for a rationale, the request is sent only after the user confirms
        // the dialog, and the cancel button sends nothing. Otherwise the request goes out at once.
        // The answer arrives in onRequestPermissionsResult under requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(GeneralWholesalerPaymentAddActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage read code is handled here; any other code goes to the base class.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Request codes for results routed through onActivityResult. The audit flow picker uses
     * DDZConsts.REQUEST_FUNCTION_FLOW.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Each code selects one branch in onActivityResult, so these values must stay distinct from
     * one another and from DDZConsts.REQUEST_FUNCTION_FLOW.
     */
    private static final int REQUEST_SELECT_LETTE = 102;
    private static final int SELECT_DIS_TYPE = 103;
    private static final int SELECT_PAYMETHOD = 105;
    private static final int REQUEST_PHOTO_IMAGE = 2;
    private static final int REQUEST_SALESMAN = 456;

    private void loadIntent() {
        Intent intent = getIntent();
        // A null title becomes an empty string so that the title.equals checks in loadView and
        // getDetail never see null. An empty title gives the read-only mode.
        title = intent.getStringExtra("FRAGMENT_TITLE");
        if (title == null)
            title = "";
        code = intent.getStringExtra("CODE");
        // The Long field takes the boxed primitive value, 0 when the extra is missing, so it is
        // never null after this line.
        customId = intent.getLongExtra("CUSTOM_ID",0L);
        paymentId = intent.getLongExtra("ID",0L);
        // The detail request is asynchronous; its fields are filled only when the callback runs.
        if(0L != paymentId)
        getDetail(paymentId);
    }

    private void loadInfo() {
        // These three requests are independent and finish in any order. A picker opened before its
        // reply has arrived finds its list empty and shows a toast.
        getBasedataGetPaymentType();
        getAccount();
        getBasedataGetDisType();
    }

    private void loadView() {
        setTitleBarText(title);
        // Rows are rebuilt on every notifyDataSetChanged. Each bind replaces the TextWatchers on
        // the row's EditTexts, and each watcher writes into the item it was bound with.
        customerAdapter = new CommonATAAdapter<GeneralWholesalerSelectLetteList.Lette>(this, lstSelectLette, R.layout.item_general_wholesaler_selected_lette_) {
            @Override
            public void convert(ViewATAHolder holder, final GeneralWholesalerSelectLetteList.Lette item, final int position) {
                holder.setText(R.id.tv_code, item.code);
                final EditText et_detail_money = (EditText) holder.getView(R.id.et_detail_money);
                final EditText et_detail_dismoney = (EditText) holder.getView(R.id.et_detail_dismoney);
                // Rows in editable mode can be deleted and take input. Rows in read-only mode are
                // locked and open the delivery detail page when tapped.
                if (title.equals("编辑回款") || title.equals("新增回款")) {
                    holder.setViewVisible(R.id.iv_delete,View.VISIBLE);
                    holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes by the position captured at bind time. refreshCust then
                            // shrinks the list height and rebinds every row, so the captured
                            // positions match the list again.
                            lstSelectLette.remove(position);
                            refreshMoney();
                            refreshCust();
                        }
                    });
                    et_detail_money.setEnabled(true);
                    et_detail_dismoney.setEnabled(true);
                    holder.getView(R.id.tv_type).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records which row asked for the discount type, so the
                            // SELECT_DIS_TYPE result updates this item and not another.
                            currentLetteItem = item;
                            inputDisType();
                        }
                    });
                    // Shows a placeholder until a discount type name is set.
                    if (ATAStringUtils.isNullOrEmpty(item.disType.name)) {
                        holder.setText(R.id.tv_type, "请选择");
                    } else {
                        holder.setText(R.id.tv_type, item.disType.name);
                    }
                } else {
                    // The read-only branch changes the salesman label on every row bind, not only
                    // once.
                    tv_salesman_text.setText("业务员");
                    et_detail_money.setEnabled(false);
                    et_detail_dismoney.setEnabled(false);
                    holder.setViewVisible(R.id.iv_delete,View.GONE);
                    holder.setText(R.id.tv_type, item.disType.name);

                    LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
                    ll_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isClicked stops a fast double tap from opening two detail pages.
                            if (isClicked) {
                                Intent intent = new Intent(GeneralWholesalerPaymentAddActivity.this, LetteDetailActivity.class);
                                intent.putExtra("ID", lstSelectLette.get(position).id);
                                startActivity(intent);
                                isClicked = false;
                            }

                        }
                    });
                }
                // The old watcher must go before setText below. If it stayed, setText on a reused
                // row would fire it and write this row's text into the item that row showed
                // before, and watchers would also pile up on each rebind.
                Object oldMoneyWatcher = et_detail_money.getTag(R.id.et_detail_money);
                if (oldMoneyWatcher instanceof TextWatcher)
                    et_detail_money.removeTextChangedListener((TextWatcher) oldMoneyWatcher);
                Object oldDisWatcher = et_detail_dismoney.getTag(R.id.et_detail_dismoney);
                if (oldDisWatcher instanceof TextWatcher)
                    et_detail_dismoney.removeTextChangedListener((TextWatcher) oldDisWatcher);
                // A value of 0 is shown as an empty field rather than "0.0". A nonzero value is
                // shown as its number printed as text, for example money 12.5 shows "12.5".
                if (item.money != 0) {
                    et_detail_money.setText(item.money + "");
                } else {
                    et_detail_money.setText("");
                }
                if (item.disMoney != 0) {
                    et_detail_dismoney.setText(item.disMoney + "");
                } else {
                    et_detail_dismoney.setText("");
                }
                // This input type allows decimal points and a minus sign, so negative amounts can
                // be typed.
                et_detail_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                TextWatcher moneyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Empty text, or text that fails DDZCheckUtils.strIsNumber, stores 0 in
                        // the item instead of throwing.
                        if (!TextUtils.isEmpty(et_detail_money.getText().toString()) && DDZCheckUtils.strIsNumber(et_detail_money.getText().toString())) {
                            item.money = Float.parseFloat(et_detail_money.getText().toString());
                        } else {
                            item.money = 0;
                        }

                        // Every keystroke recomputes the total, so et_money always follows the
                        // rows.
                        refreshMoney();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                et_detail_money.addTextChangedListener(moneyWatcher);
                // The tag, keyed by the view id, lets the next bind find this watcher and remove
                // it.
                et_detail_money.setTag(R.id.et_detail_money, moneyWatcher);
                et_detail_dismoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                TextWatcher disWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!TextUtils.isEmpty(et_detail_dismoney.getText().toString()) && DDZCheckUtils.strIsNumber(et_detail_dismoney.getText().toString())) {
                            item.disMoney = Float.parseFloat(et_detail_dismoney.getText().toString());
                        } else {
                            item.disMoney = 0;
                        }

                        refreshMoney();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                et_detail_dismoney.addTextChangedListener(disWatcher);
                et_detail_dismoney.setTag(R.id.et_detail_dismoney, disWatcher);
            }
        };
        // In editable mode, taps on the list itself are turned off. In read-only mode a tap opens
        // the detail page of that row's delivery id, guarded by isClicked.
        if (title.equals("编辑回款") || title.equals("新增回款")) {
            lv_cust.setEnabled(false);
        } else {
            lv_cust.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isClicked) {
                        Intent intent = new Intent(GeneralWholesalerPaymentAddActivity.this, LetteDetailActivity.class);
                        intent.putExtra("ID", lstSelectLette.get(position).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            });
            lv_cust.setEnabled(true);
        }

        lv_cust.setAdapter(customerAdapter);

        if (title.equals("编辑回款") || title.equals("新增回款")) {
            // Only editable mode asks for the deductible amounts. On a new payment the salesman
            // defaults to the signed-in user and can be changed through tv_salesman.
            setCanDeductionMoney();
            if (title.equals("新增回款")) {
                salesmanId = getDdzCache().getRealUserId();
                tv_salesman.setText(getDdzCache().getRealName());
            }
            setTitleBarRightText(" 确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // The checks run in a fixed order: payment method, then date, then at least
                    // one delivery row. The first one missing shows a toast and stops the submit.
                    if (TextUtils.isEmpty(paymentMethod)) {
                        Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (0L == payTime) {
                        Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "请选择收款日期", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (lstSelectLette == null || lstSelectLette.isEmpty()) {
                        Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "请选择发货通知单", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // isClicked is cleared before the chain starts, so a second tap does
                        // nothing. In this file only a failed upload or an unparsable total set it
                        // back to true.
                        if (isClicked) {
                            isClicked = false;
                            DDZGetJason.showShowProgress(GeneralWholesalerPaymentAddActivity.this);
                            getFunctionFlow();
                        }
                    } catch (Exception e) {
                        Toast.makeText(GeneralWholesalerPaymentAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            et_money.setInputType(InputType.TYPE_CLASS_PHONE);
            et_flMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            // The rebate and prepaid fields are subtracted in refreshMoney, so each edit to them
            // recomputes the total.
            et_flMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    refreshMoney();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_preMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            et_preMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    refreshMoney();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The add-button item goes last; onActivityResult and getDetail keep it at the end.
            ImageIcon imageIconAdd = new ImageIcon();
            imageIconAdd.isAddBtn = true;
            lstPhoto.add(imageIconAdd);
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto,
                    R.layout.view_image_icon, gv_photos, false, 130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
            // The approval process is shown only in read-only mode.
            apv_process.setVisibility(View.GONE);
        } else {
            // In read-only mode the inputs are locked and fl_add is hidden, so no delivery rows
            // can be added.
            et_money.setEnabled(false);
            et_flMoney.setEnabled(false);
            et_preMoney.setEnabled(false);
            et_remark.setEnabled(false);
            tv_paytime.setClickable(false);
            tv_paymenttype.setClickable(false);
            tv_account.setClickable(false);
            tv_account_text.setText("结算账户");
            tv_salesman.setClickable(false);

            fl_add.setVisibility(View.GONE);

            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto,
                    R.layout.view_image_icon, gv_photos, false, 130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
            // The approval process is fetched only when a CODE extra was passed.
            if (code != null)
                GetApprovalProcessUtil.GetProcess(code, GeneralWholesalerPaymentAddActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                    @Override
                    public void onSuccess(ArrayList<AuditProcedureGet.Process> retList) {
                        apv_process.setProcesses(retList);
                    }
                });

        }
    }

    private void refreshMoney() {
        // total = sum(money - disMoney) - rebate - prepaid, where a field that is empty or not
        // numeric counts as 0. Example: rows 1000 with 50 off and 500 with 0 off, rebate 100 and
        // prepaid 200 give -100 - 200 + 950 + 500 = 1150, shown as "1150.0".
        float flmoney = 0;
        if (!TextUtils.isEmpty(et_flMoney.getText().toString()) && DDZCheckUtils.strIsNumber(et_flMoney.getText().toString())) {
            flmoney = 0 - Float.valueOf(et_flMoney.getText().toString());
        }
        if (!TextUtils.isEmpty(et_preMoney.getText().toString()) && DDZCheckUtils.strIsNumber(et_preMoney.getText().toString())) {
            flmoney = flmoney - Float.valueOf(et_preMoney.getText().toString());
        }
        for (GeneralWholesalerSelectLetteList.Lette lette :
                lstSelectLette) {
            // Each row's difference is narrowed to float, so large or fine-grained amounts are
            // rounded to float precision.
            flmoney = (float) (flmoney + (lette.money - lette.disMoney));
        }
        // et_money has no watcher in this file, so this setText does not call refreshMoney again.
        et_money.setText(flmoney + "");
    }


    /**
     * xUtils routes clicks on the listed view ids to this method. An id that is missing from the
     * layout simply never fires.
     */
    @Event(value = {R.id.tv_account, R.id.tv_distype, R.id.tv_paymenttype,
            R.id.tv_paystep, R.id.tv_paytype, R.id.tv_paytime, R.id.fl_add, R.id.tv_salesman})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_paytime:
                // The picker always opens on today's date, even when a date was already chosen.
                inputPaytime(new Date());
                break;
            case R.id.tv_paytype:
                inputPayType();
                break;
            case R.id.tv_paymenttype:
                // isClicked stops a double tap from opening the payment method picker twice.
                if (isClicked) {
                    Intent intent = new Intent(GeneralWholesalerPaymentAddActivity.this, SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA",SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE);
                    startActivityForResult(intent, SELECT_PAYMETHOD);
                    isClicked = false;
                }
                break;
            case R.id.tv_distype:
                inputDisType();
                break;
            case R.id.tv_account:
                inputAccount();
                break;
            case R.id.tv_paystep:
                inputPayStep();
                break;
            case R.id.fl_add:
                // The picker receives the customer, the current rows so it can show them as
                // chosen, and a payment id. That id is paymentId when it is nonzero, otherwise
                // rePayment's id, or 0 when rePayment is null.
                Intent intent = new Intent(GeneralWholesalerPaymentAddActivity.this, GeneraWholesalerSelectLetteActivity.class);
                intent.putExtra("CUST_ID", customId);
                if(0L != paymentId)
                intent.putExtra("ID", 0 == paymentId ? 0:paymentId);
                else
                intent.putExtra("ID",rePayment==null?0:rePayment.id);
                intent.putExtra("PARCELABLE_ARRAYLIST", lstSelectLette);
                startActivityForResult(intent, REQUEST_SELECT_LETTE);
                break;
            case R.id.tv_salesman:
                Intent intent1 = new Intent(GeneralWholesalerPaymentAddActivity.this, SelectSalesmanActivity.class);
                // Passes the current salesman so the picker knows the present choice.
                intent1.putExtra("AFTER_MASTER_ID", salesmanId);
                startActivityForResult(intent1, REQUEST_SALESMAN);
                break;
        }

    }

    private void inputPayStep() {
        // items and codes are parallel to paySteps. Example: checkItem {true, false, true} gives
        // payStep = [id of step 0, id of step 2] when the dialog is confirmed.
        if (paySteps.size() > 0) {
            final String[] items = new String[paySteps.size()];
            final Integer[] codes = new Integer[paySteps.size()];
            for (int i = 0; i < paySteps.size(); i++) {
                PayStepGet.PlanDetail data = paySteps.get(i);
                items[i] = data.name;
                codes[i] = data.id;
            }
            DialogUIUtils.showMdMultiChoose(this,"请选择项目",items,checkItem,new DialogUIListener(){
                @Override
                public void onPositive() {
                    payStep.clear();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < checkItem.length; i++) {
                        if(checkItem[i]){
                            sb.append(items[i]);
                            sb.append(",");
                            payStep.add(codes[i]);
                        }
                    }

                }

                @Override
                public void onNegative() {

                }
            }).show();

        } else
            Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "回款节点为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
    }

    private void inputPaytime(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DatePickerDialog takes a zero-based month, which Calendar.MONTH already is.
        DatePickerDialog dialog = new DatePickerDialog(GeneralWholesalerPaymentAddActivity.this,
                onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The upper limit is the current moment, so dates in the future cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Only year, month and day are replaced, so payTime keeps the current time of day.
            // Example: picking 3 March at 14:20 stores 3 March 14:20 in milliseconds.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            tv_paytime.setText(ATADateUtils.getStrTime(calendar.getTime(), "yyyy年MM月dd日"));
            payTime = calendar.getTimeInMillis();
        }
    };

    private void inputPayType() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("回款方式");
        ArrayList<BasedataGet.Data> datas = bdPayType.getDatas();
        // An empty list, because the reply is missing or had no entries, shows a toast instead of
        // an empty dialog.
        if (datas.size() > 0) {
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                BasedataGet.Data data = datas.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the code is stored; nothing on screen changes.
                    payType = codes[which];
                }
            });
            builder.show();
        } else
            Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "回款方式为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
    }

    private void getBasedataGetPayType() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = getDdzCache().getAccountEncryId();
        basedataGetSend.type = SelectBasedataTypeActivity.TYPE_CONTRACT_PAY_TYPE;
        String jsonString = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/basedata/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                // rc 0 means success. Any other rc shows the message that DDZResponseUtils derives
                // from the reply.
                if (basedataGet.rc == 0) {
                    bdPayType.setDatas(basedataGet.datas);
                } else
                    Toast.makeText(GeneralWholesalerPaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void inputDisType() {
        // The result comes back under SELECT_DIS_TYPE and is written into currentLetteItem. When
        // this is reached from the tv_distype click, that is the last row tapped or the initial
        // placeholder.
        if (isClicked) {
            Intent intent = new Intent(GeneralWholesalerPaymentAddActivity.this, SelectBasedataTypeActivity.class);
            intent.putExtra("EXTRA_DATA",SelectBasedataTypeActivity.TYPE_PAY_DIS);
            startActivityForResult(intent, SELECT_DIS_TYPE);
            isClicked = false;
        }
    }

    private void getBasedataGetDisType() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = getDdzCache().getAccountEncryId();
        basedataGetSend.type = SelectBasedataTypeActivity.TYPE_PAY_DIS;
        String jsonString = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/basedata/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    bdDisType.setDatas(basedataGet.datas);
                } else
                    Toast.makeText(GeneralWholesalerPaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void inputAccount() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("结算账户");
        // An empty accountList, whether still loading or with no accounts, shows a toast instead
        // of a dialog.
        if (accountList.size() > 0) {
            final String[] items = new String[accountList.size()];
            final Integer[] ids = new Integer[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                RepaymentAccountGet.Account account = accountList.get(i);
                items[i] = account.accountName;
                ids[i] = account.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // items and ids are parallel, so the tapped index gives both the name shown
                    // and the id sent.
                    tv_account.setText(items[which]);
                    accountId = ids[which];
                }
            });
            builder.show();
        } else
            Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "结算账户为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
    }

    private void getBasedataGetPaymentType() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = getDdzCache().getAccountEncryId();
        basedataGetSend.type = SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE;
        String jsonString = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/basedata/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    bdPaymentType.setDatas(basedataGet.datas);
                } else
                    Toast.makeText(GeneralWholesalerPaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getPayStep() {
        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = getDdzCache().getAccountEncryId();
        onlyUserIdCustIdSend.custId = customId;
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/payment/getsteps", onlyUserIdCustIdSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PayStepGet payStepGet = new Gson().fromJson(json, PayStepGet.class);
                if (payStepGet.rc == 0) {
                    // addAll appends to the existing list; checkItem is rebuilt to the new total
                    // length with every flag false.
                    paySteps.addAll(payStepGet.planDetails);
                    checkItem = new boolean[paySteps.size()];
                } else {
                    ToastUtils.makeText(GeneralWholesalerPaymentAddActivity.this, DDZResponseUtils.GetReCode(payStepGet));
                }
            }
        });
    }

    private void getAccount() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = getDdzCache().getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/repayment/getaccount", onlyUserIdSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                RepaymentAccountGet repaymentAccountGet = new Gson().fromJson(json, RepaymentAccountGet.class);
                if (repaymentAccountGet.rc == 0) {
                    // addAll appends to any accounts already in the list.
                    accountList.addAll(repaymentAccountGet.retList);
                } else {
                    ToastUtils.makeText(GeneralWholesalerPaymentAddActivity.this, DDZResponseUtils.GetReCode(repaymentAccountGet));
                }
            }
        });
    }

    /**
     * Audit flow lookup for function 979. With no flow the payment is submitted without a flowId.
     * With one flow it is used directly. With several, the progress indicator is hidden and the
     * user picks one via REQUEST_FUNCTION_FLOW, and submission then continues in onActivityResult.
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = getDdzCache().getAccountEncryId();
        // The function id sent comes from the DDZConsts.REMINDER_FUNCTION_FLOW_WHOLESALE_PAYMENT
        // constant.
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_WHOLESALE_PAYMENT;
        String jsonString = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/audit/getfunctionflows", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                FunctionFlowGet flowGet = new Gson().fromJson(json, FunctionFlowGet.class);
                if (flowGet.rc == 0) {
                    if (flowGet.flows.size() == 0) {
                        flowId = null;
                        uploadFiles();
                    } else if (flowGet.flows.size() == 1) {

                        flowId = flowGet.flows.get(0).id;
                        uploadFiles();
                    } else {
                        // The progress indicator is hidden while the flow picker is open. The
                        // chain resumes in onActivityResult, and it stops there if the user backs
                        // out.
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(GeneralWholesalerPaymentAddActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }

                } else
                    Toast.makeText(GeneralWholesalerPaymentAddActivity.this, DDZResponseUtils.GetReCode(flowGet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void uploadFiles() {
        // Cleared first because a retry after a failed upload rebuilds the list from lstPhoto.
        lstPhotoId.clear();
        final ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon imageIcon = lstPhoto.get(i);
            // An item counts as new when it is not the add button, isImg is set, its url is not
            // empty and its id is 0; its path is uploaded. Any item with a nonzero id is already
            // stored and only its id is kept. Example: [stored id 7, new path, add button] gives
            // files = [path] and lstPhotoId = [7].
            if (!imageIcon.isAddBtn && imageIcon.isImg && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0)
                files.add(imageIcon.url);
            else if (imageIcon.id != 0)
                lstPhotoId.add(imageIcon.id);// 已上传过的图片直接加入图片id列表
        }
        // The upload call is made even when files is empty; the reply handling below covers that
        // case.
        DDZGetJason.uploadFiles(GeneralWholesalerPaymentAddActivity.this, files, getDdzCache().getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(json, CommonUploadmultifile.class);
                // When the upload reply is missing or failed, new images stop the submit with a
                // message; with no new images only the previously stored image ids are sent.
                if (commonUploadmultifile == null || commonUploadmultifile.rc != 0) {
                    if (!files.isEmpty()) {
                        Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        DDZGetJason.hideShowProgress();
                        // Restoring isClicked lets the user tap the confirm button again to retry.
                        isClicked = true;
                        return;
                    }
                } else {
                    // Ids of the new uploads are appended after the ids of stored images.
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                }
                // doSubmit runs only after the upload reply has been handled, so lstPhotoId is
                // complete when it is read.
                doSubmit();
            }
        });
    }

    private void setCanDeductionMoney() {
        GeneralWholesalerPaymentEditSend send = new GeneralWholesalerPaymentEditSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.custId = customId;
        // The request carries the customer and paymentId, which is 0 for a new payment, and the
        // server replies with the amounts that can still be deducted.
        if (rePayment != null) {
            send.paymentId = rePayment.id;
            Log.i("DDZTAG", "paymentId = " + rePayment.id);
        }
        send.paymentId = paymentId;
        String jsonString = send.getJsonString();

        dialog.showDialog(this, R.layout.loading_process_dialog_bg);
        DDZGetJason.getEnterpriseJasonDataHideProgress(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/wholesalepayment/getdeductinfo", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // The loading dialog is hidden before rc is checked, so a failed reply does not
                // leave it showing; the two labels then keep their layout text.
                dialog.hideDialog();
                DeductionInfoGet deductionInfoGet = new Gson().fromJson(json, DeductionInfoGet.class);
                if (deductionInfoGet.rc == 0) {
                    can_prepay_money.setText("(预付可抵扣金额：" + deductionInfoGet.premoney + ")");
                    can_rebate_money.setText("(返利可抵扣金额：" + deductionInfoGet.flmoney + ")");
                }
            }
        });
    }

    /**
     * Builds the save request from the current form. The rebate and prepaid amounts are parsed
     * from their fields only when the field is non-empty and numeric; a total that does not parse
     * stops the submit.
     */
    private void doSubmit() {
        GeneralWholesalerPaymentEditSend send = new GeneralWholesalerPaymentEditSend();
        send.userId = getDdzCache().getAccountEncryId();
        // flowId may be null, or 0 when the flow picker returned without an id.
        send.flowId = flowId;
        send.custId = customId;
        if (rePayment != null) {
            send.paymentId = rePayment.id;
            Log.i("DDZTAG", "paymentId = " + rePayment.id);
        }
        send.paymentId = paymentId;
        // An empty total leaves send.money at its default. Any other text that fails to parse
        // stops the submit and restores isClicked.
        if (!"".equals(et_money.getText().toString()))
        {
            try {
                send.money = Float.valueOf(et_money.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "回款金额格式不正确", Toast.LENGTH_SHORT).show();
                isClicked = true;
                return;
            }
        }
        if (!"".equals(et_flMoney.getText().toString()) && DDZCheckUtils.strIsNumber(et_flMoney.getText().toString()))
            send.flMoney = Float.valueOf(et_flMoney.getText().toString());
        if (!"".equals(et_preMoney.getText().toString()) && DDZCheckUtils.strIsNumber(et_preMoney.getText().toString()))
            send.preMoney = Float.valueOf(et_preMoney.getText().toString());
        send.paymentMethod = paymentMethod;
        send.payTime = payTime;
        send.remark = et_remark.getText().toString();
        // photoIds takes the lstPhotoId list as filled by uploadFiles just before this call.
        send.photoIds = lstPhotoId;
        send.accountId = accountId;
        send.salesmanId = salesmanId;
        // Each row is copied into the request shape: id, type, money, discount amount and the code
        // of its discount type.
        for (GeneralWholesalerSelectLetteList.Lette lette :
                lstSelectLette) {
            GeneralWholesalerPaymentEditSend.Lette itemLette = new GeneralWholesalerPaymentEditSend.Lette();
            itemLette.id = lette.id;
            itemLette.type = lette.type;
            itemLette.money = lette.money;
            itemLette.disMoney = lette.disMoney ;
            itemLette.disTypeCode = lette.disType.code ;
            send.lettes.add(itemLette);
        }

        String jsonString = send.getJsonString();

        // This loading dialog is separate from the DDZGetJason progress started by the confirm
        // button.
        dialog.showDialog(this, R.layout.loading_process_dialog_bg);
        DDZGetJason.getEnterpriseJasonDataHideProgress(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/wholesalepayment/edit", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                dialog.hideDialog();
                PaymentEdit paymentEdit = new Gson().fromJson(json, PaymentEdit.class);
                // On success the activity closes; on failure the server's message is shown and the
                // form stays open.
                if (paymentEdit.rc == 0) {
                    Toast.makeText(GeneralWholesalerPaymentAddActivity.this, "新建成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else
                    Toast.makeText(GeneralWholesalerPaymentAddActivity.this, DDZResponseUtils.GetReCode(paymentEdit), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Each returned Photo contributes its file path as the url of a new grid item.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> paths = new ArrayList<String>();
                for(Photo photo : resultPhotos){
                    paths.add(photo.path);
                }
                StringBuilder sb = new StringBuilder();
                // The add button is taken out first so that the new images come before it.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                for (final String path : paths) {
                    // These items get no id here, which sets them apart from stored images when
                    // uploadFiles sorts them.
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = path;
                    imageIcon.tag = "";
                    imageIcon.showDelete = true;
                    lstPhoto.add(imageIcon);
                    sb.append(path);
                    sb.append("\n");
                }
                Log.i("DDZTAG", sb.toString());
                // A fresh add button goes back at the end, and the adapter redraws the grid.
                ImageIcon imageIconAdd = new ImageIcon();
                imageIconAdd.isAddBtn = true;
                lstPhoto.add(imageIconAdd);
                bitmapTagCommonATAAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
            if (resultCode == RESULT_OK) {
                // A missing FUNCTION_FLOW_ID becomes 0. The submit chain goes on to uploadFiles,
                // which the progress indicator hidden in getFunctionFlow no longer covers.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFiles();
            }
        } else if (requestCode == REQUEST_SALESMAN) {
            if (resultCode == RESULT_OK) {
                tv_salesman.setText(data.getStringExtra("AFTER_MASTER_NAME"));
                salesmanId = data.getLongExtra("AFTER_MASTER_ID", 0);
            }
        } else if (requestCode == REQUEST_SELECT_LETTE) {
            if (resultCode == RESULT_OK) {
                // The picker returns the full set of chosen rows, so the list is replaced rather
                // than extended.
                lstSelectLette.clear();
                lstSelectLette.addAll(data.<GeneralWholesalerSelectLetteList.Lette>getParcelableArrayListExtra("PARCELABLE"));
                // With rows present the total is derived, so et_money is locked and recomputed.
                // With no rows it is unlocked for manual entry.
                if (lstSelectLette.size() > 0) {
                    et_money.setEnabled(false);
                    refreshMoney();
                } else
                    et_money.setEnabled(true);


                refreshCust();
            }
        } else if (requestCode == SELECT_DIS_TYPE) {
            if (resultCode == RESULT_OK) {
                // A new DisType object is assigned so that the row does not share one instance
                // with another row.
                currentLetteItem.disType = new GeneralWholesalerSelectLetteList.Lette.DisType();
                currentLetteItem.disType.code = (data.getStringExtra("PRODUCT_BIG_TYPECODE"));
                currentLetteItem.disType.name = (data.getStringExtra("PRODUCT_BIG_TYPENAME"));
                // REMARK of 1 or more is a fixed discount. Below 1 it is a ratio of the row's
                // money. Either value is rounded to two decimals. Example: "30" gives 30.00, while
                // "0.05" on money 2000 gives 100.00.
                double remark = Double.parseDouble(data.getStringExtra("REMARK"));
                if(remark>=1){
                    currentLetteItem.disMoney = Double.valueOf(String.format("%.2f", remark));
                }else {
                    currentLetteItem.disMoney = Double.valueOf(String.format("%.2f", currentLetteItem.money*remark));
                }
                // refreshCust rebinds the rows to show the new type and amount, then recomputes
                // the total.
                refreshCust();
            }
        } else if (requestCode == SELECT_PAYMETHOD) {
            if (resultCode == RESULT_OK) {
                String code = (data.getStringExtra("PRODUCT_BIG_TYPECODE"));
                String name = (data.getStringExtra("PRODUCT_BIG_TYPENAME"));
                tv_paymenttype.setText(name);
                paymentMethod = code;
            }
        }
    }

    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        // The ListView is sized to 61dp per row so every row shows without its own scrolling.
        // Example: 3 rows give 183dp, converted to pixels.
        layoutParams.height = DensityUtil.dip2px(GeneralWholesalerPaymentAddActivity.this, 61 * lstSelectLette.size());
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
        refreshMoney();
    }


    private void getDetail(long id) {
        PayDetailSend send = new PayDetailSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.paymentId = id;
        send.paymentType = 1;
        // paymentType is sent as 1 in this detail request.
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerPaymentAddActivity.this, getDdzCache().getEnterpriseUrl(), "/payment/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PaymentWholesaleGetlist getlist = new Gson().fromJson(json, PaymentWholesaleGetlist.class);
                if (getlist.rc == 0) {
                    PaymentWholesaleGetlist.Payment payment = getlist.payment;
                    if (payment != null){
                        // In editable mode the setText calls on et_flMoney and et_preMoney fire
                        // their watchers, which run refreshMoney. The stored total in et_money is
                        // therefore replaced by the computed total once the rows are added below.
                        et_money.setText("" + payment.money);
                        et_flMoney.setText("" + payment.flMoney);
                        et_preMoney.setText("" + payment.preMoney);
                        tv_paytime.setText(ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy年MM月dd日"));
                        payTime = payment.payTime;
                        tv_paymenttype.setText(payment.paymentMethod.name);
                        paymentMethod = payment.paymentMethod.code;

                        // The account is optional; without one, tv_account and accountId keep
                        // their current values.
                        if(payment.account != null){
                            tv_account.setText(payment.account.name);
                            accountId = payment.account.id;
                        }
                        salesmanId = payment.salesmanId;
                        tv_salesman.setText(payment.salesmanName);
                        et_remark.setText(payment.remark);
                        // The stored customer replaces the CUSTOM_ID extra, so the delivery picker
                        // and the submit use the customer of this payment.
                        customId = payment.custId;
                        // Each stored detail becomes a row with its id, code, type, total,
                        // discount type and discount amount. The rows are appended to whatever
                        // lstSelectLette already holds.
                        for (PaymentWholesaleGetlist.Payment.Detail detail:
                             payment.details) {
                            GeneralWholesalerSelectLetteList.Lette lette = new GeneralWholesalerSelectLetteList.Lette();
                            lette.code = detail.code;
                            lette.type = detail.type;
                            lette.money = detail.totalMoney.floatValue();
                            lette.disType.code = detail.disType.code;
                            lette.disType.name = detail.disType.name;
                            lette.disMoney = detail.disMoney.floatValue();
                            lette.id = detail.id;
                            lstSelectLette.add(lette);
                        }
                        // refreshCust already ends with refreshMoney, so the total is computed
                        // twice here with the same result.
                        refreshCust();
                        refreshMoney();
                        if (title.equals("编辑回款") || title.equals("新增回款")){
                            fl_add.setVisibility(View.VISIBLE);
                        }else
                        {
                            fl_add.setVisibility(View.GONE);
                        }

                        // Stored images replace the whole grid, including any add button. Each one
                        // keeps its server id so uploadFiles sends that id without uploading the
                        // file again. Only editable mode puts the add button back at the end.
                        if (payment.images != null && payment.images.size() > 0) {
                            lstPhotoId.clear();
                            lstPhoto.clear();
                            for (PaymentWholesaleGetlist.Payment.Image dateDataStatsGet : payment.images) {
                                ImageIcon imageIcon = new ImageIcon();
                                imageIcon.id = (dateDataStatsGet.id);
                                imageIcon.url = (dateDataStatsGet.url);
                                if(title.equals("编辑回款") || title.equals("新增回款"))
                                imageIcon.showDelete = true;
                                lstPhoto.add(imageIcon);
                            }
                            if (title.equals("编辑回款")||title.equals("新增回款")){
                                ImageIcon imageIconAdd = new ImageIcon();
                                imageIconAdd.isAddBtn = true;
                                lstPhoto.add(imageIconAdd);
                            }


                            bitmapTagCommonATAAdapter.notifyDataSetChanged();
                        }else if (title.equals("回款明细")){
                            tv_pz.setVisibility(View.GONE);
                            gv_photos.setVisibility(View.GONE);
                        }
                    }

                } else
                    ToastUtils.makeText(GeneralWholesalerPaymentAddActivity.this, DDZResponseUtils.GetReCode(getlist));
            }
        });
    }

}
