/*
 * Shows one approval record in detail and lets the user approve, reject or comment on it. onCreate
 * reads the record and an optional FROM extra from the launching intent. It then decides which
 * bottom buttons appear, fills the header and a shared argument bundle, and picks a title and a
 * detail fragment for fl_content from record.type. Approve and comment each open a remark dialog;
 * files picked there come back through onActivityResult, new local files are uploaded first, and
 * the opinion is then posted with all file ids to an /audit endpoint, while reject posts only a
 * reason. A successful approve or reject closes the screen; a successful comment keeps it open and
 * rebuilds the detail fragment.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.jasondata.AuditReject;
import com.landavel.bts.business.jasondata.AuditRejectSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerCustomerDetailSlideActivity;
import com.landavel.bts.ui.fragment.AcceptanceShowDetailFragment;
import com.landavel.bts.ui.fragment.ActivityFormDetailFragment;
import com.landavel.bts.ui.fragment.AddAttendanceCardDetailFragment;
import com.landavel.bts.ui.fragment.AfterReceiptDetailFragment;
import com.landavel.bts.ui.fragment.AftersaleKickbackSettleDetailFragment;
import com.landavel.bts.ui.fragment.AskOffDetailFragment;
import com.landavel.bts.ui.fragment.AuditReturnedMoneyFragment;
import com.landavel.bts.ui.fragment.BillingRequestDetailFragment;
import com.landavel.bts.ui.fragment.CommonAuditDetailFragment;
import com.landavel.bts.ui.fragment.ConstructionCostSettleDetailFragment;
import com.landavel.bts.ui.fragment.ConstructionPayDetailFragment;
import com.landavel.bts.ui.fragment.ContractChangeDetailFragment;
import com.landavel.bts.ui.fragment.CustomerDetailContractFragment;
import com.landavel.bts.ui.fragment.DailyExpendOrEarnDetailFragment;
import com.landavel.bts.ui.fragment.DesignerCostSettleDetailFragment;
import com.landavel.bts.ui.fragment.FactoryRebateDetailFragment;
import com.landavel.bts.ui.fragment.InstallCostSettleDetailFragment;
import com.landavel.bts.ui.fragment.IntroduceCostSettleDetailFragment;
import com.landavel.bts.ui.fragment.LetteDetailFragment;
import com.landavel.bts.ui.fragment.OnBusinessDetailFragment;
import com.landavel.bts.ui.fragment.OrderDemandDetailFragment;
import com.landavel.bts.ui.fragment.OverTimeDetailFragment;
import com.landavel.bts.ui.fragment.PaymentFromDetailFragment;
import com.landavel.bts.ui.fragment.PickingDetailFragment;
import com.landavel.bts.ui.fragment.PrePaymentFragment;
import com.landavel.bts.ui.fragment.ProjectLogDetailFragment;
import com.landavel.bts.ui.fragment.PurchaseOrderDetailFragment;
import com.landavel.bts.ui.fragment.PurchasingPaymentDetailFragment;
import com.landavel.bts.ui.fragment.ReimbursementDetailFragment;
import com.landavel.bts.ui.fragment.RepaymentDetailFragment;
import com.landavel.bts.ui.fragment.SaleKickbackSettleDetailFragment;
import com.landavel.bts.ui.fragment.SubpackageContractChangeDetailFragment;
import com.landavel.bts.ui.fragment.SubpackageContractDetailFragment;
import com.landavel.bts.ui.fragment.SubpackagePaymentDetailFragment;
import com.landavel.bts.ui.fragment.WholesaleRebateDetailFragment;
import com.landavel.bts.ui.widget.DialogRejectView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * setTitleBarText, ddzCache and the isClicked flag are not declared in this class and come from
 * DDZTitleActivity or its ancestors. ddzCache supplies the enterprise server URL and the account
 * id sent with every audit request.
 */
public class AuditDetailActivity extends DDZTitleActivity {
    /**
     * These view fields are filled by x.view().inject(this) in onCreate and are null before that
     * call. ll_audit_info is the header block that loadView fills for only some record types.
     */
    @ViewInject(R.id.ll_audit_info)
    LinearLayout ll_audit_info;
    @ViewInject(R.id.rl_custtype)
    RelativeLayout rl_custtype;
    @ViewInject(R.id.tv_custtype)
    TextView tv_custtype;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_serial)
    TextView tv_serial;
    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_customerdetail)
    TextView tv_customerdetail;
    /**
     * Bottom bar holding the agree, reject and discuss buttons. When this bar is GONE none of the
     * three can be seen, whatever their own visibility, so loadIntent sometimes hides only the
     * bar.
     */
    @ViewInject(R.id.ll_buttom)
    LinearLayout ll_buttom;
    @ViewInject(R.id.btn_agree)
    Button btn_agree;
    @ViewInject(R.id.btn_reject)
    Button btn_reject;
    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;
    /**
     * Single container that receives the detail fragment chosen by loadInfo; every show method
     * adds its fragment here.
     */
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;

    /**
     * Holds the most recent transaction only; each show method overwrites it with a new one and
     * commits it before returning.
     */
    FragmentTransaction ft;
    /**
     * Each show method stores its newly created fragment in the matching field. Only
     * afterReceiptDetailFragment is read outside its show method, by OnClick for record type 14.
     */
    CustomerDetailContractFragment customerDetailContractFragment;
    AuditReturnedMoneyFragment auditReturnedMoneyFragment;

    AcceptanceShowDetailFragment acceptanceShowDetailFragment;
    PrePaymentFragment prePaymentFragment;
    OrderDemandDetailFragment orderDemandDetailFragment;
    IntegralDetailFragment integralDetailFragment;
    ContractChangeDetailFragment contractChangeDetailFragment;
    ConstructionPayDetailFragment constructionPayDetailFragment;
    ReimbursementDetailFragment reimbursementDetailFragment;
    RepaymentDetailFragment repaymentDetailFragment;
    CommonAuditDetailFragment commonAuditDetailFragment;
    AfterReceiptDetailFragment afterReceiptDetailFragment;
    PurchasingPaymentDetailFragment purchasingPaymentDetailFragment;
    PurchaseOrderDetailFragment purchaseOrderDetailFragment;
    LetteDetailFragment letteDetailFragment;
    PaymentFromDetailFragment paymentFromDetailFragment;
    AddAttendanceCardDetailFragment addAttendanceCardDetailFragment;
    OverTimeDetailFragment overTimeDetailFragment;
    OnBusinessDetailFragment onBusinessDetailFragment;
    AskOffDetailFragment askOffDetailFragment;
    PickingDetailFragment pickingDetailFragment;
    SubpackageContractDetailFragment subpackageContractDetailFragment;
    SubpackageContractChangeDetailFragment subpackageContractChangeDetailFragment;

    ProjectLogDetailFragment projectLogDetailFragmentl;
    SubpackagePaymentDetailFragment subpackagePaymentDetailFragment;
    WholesaleRebateDetailFragment wholesaleRebateDetailFragment;
    FactoryRebateDetailFragment factoryRebateDetailFragment;
    SaleKickbackSettleDetailFragment saleKickbackSettleDetailFragment;
    InstallCostSettleDetailFragment installCostSettleDetailFragment;
    IntroduceCostSettleDetailFragment introduceCostSettleDetailFragment;
    ConstructionCostSettleDetailFragment constructionCostSettleDetailFragment;
    AftersaleKickbackSettleDetailFragment aftersaleKickbackSettleDetailFragment;
    BillingRequestDetailFragment billingRequestDetailFragment;
    DailyExpendOrEarnDetailFragment dailyExpendOrEarnDetailFragment;
    DesignerCostSettleDetailFragment designerCostSettleDetailFragment;
    ActivityFormDetailFragment activityFormDetailFragment;


    /**
     * dialogRejectView holds the remark view of the approve dialog, despite its name, and
     * dialogDiscussView holds the comment dialog's view. onActivityResult pushes picked files into
     * whichever one matches the request code, so each must be assigned before its file picker
     * returns.
     */
    DialogRemakeFileView dialogRejectView;
    DialogRemakeFileView dialogDiscussView;
    /**
     * Request codes that route a file-picker result to the approve dialog (100) or the comment
     * dialog (101).
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int REQUEST_SELECT_PHOTO_DISCUSS = 101;
    /**
     * The approval item passed in by the caller. loadIntent, loadView, loadInfo, OnClick and the
     * request builders all read it, and record.code identifies the item to the server.
     */
    AuditGetlist.Record record;
    /**
     * Only checked for null: a non-null value switches loadIntent to its first button layout and
     * makes several show methods pass FROM_AUDIT instead of FROM_NOTAUDIT.
     */
    private String from;
    /**
     * 0 by default; loadView sets 1 only for record type 3 with customer type 2, and OnClick then
     * opens DecodeCustomerDetailActivity instead of CustomerDetailSlideActivity.
     */
    private int prjType = 0;


    /**
     * Shared argument bundle: loadView fills it and every detail fragment receives this same
     * instance. Keys added later by one show method, such as FROM_AUDIT or FROM, stay in it for
     * any fragment that loadInfo creates afterwards.
     */
    Bundle bundle = new Bundle();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_detail);
        // Injection must come first, because loadIntent already changes the visibility of injected
        // buttons.
        x.view().inject(this);
        // loadIntent sets record, which loadView and loadInfo need. loadInfo runs after loadIntent
        // so that its own btn_discuss changes win over the button layout chosen there.
        loadIntent();
        loadView();
        loadInfo();
        loadEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the bottom bar and button visibility from two inputs: whether a FROM extra exists and
     * record.type. With FROM, type 19 hides the bar; 38 and 26, 27, 29 to 33 show an empty bar; 11
     * and 12 show discuss only; 13, 34, 35 and all others hide the bar. Without FROM, 11, 12, 13
     * and 19 show all three buttons, and every other type shows agree and reject only. loadInfo
     * may later change btn_discuss again.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        // The caller must supply the record under PARCELABLE; every branch below dereferences
        // record.type, so a missing extra fails here.
        record = intent.getParcelableExtra("PARCELABLE");
        from = intent.getStringExtra("FROM");
        if (from != null) {
            // Type 19 with a FROM extra hides the whole bar, and the button states are left as the
            // layout defines them.
            if (record.type != 19) {
                // Type 38 skips the switch and goes to the else branch below, which shows the bar
                // with all three buttons removed.
                if (record.type != 38) {
                    switch (record.type) {
                        // Types 11 and 12 opened with FROM can only be commented on: discuss is
                        // shown, and agree and reject are removed.
                        case 11:
                            ll_buttom.setVisibility(View.VISIBLE);
                            btn_discuss.setVisibility(View.VISIBLE);
                            btn_agree.setVisibility(View.GONE);
                            btn_reject.setVisibility(View.GONE);
                            break;
                        case 12:
                            ll_buttom.setVisibility(View.VISIBLE);
                            btn_discuss.setVisibility(View.VISIBLE);
                            btn_agree.setVisibility(View.GONE);
                            btn_reject.setVisibility(View.GONE);
                            break;
                        case 13:
                            // Type 13 hides the bar without touching the buttons, so nothing in
                            // the bar can be seen.
                            ll_buttom.setVisibility(View.GONE);
                            break;
                        default:
                            // Nested switches run only when the outer switch falls through to
                            // default, so each level handles types the level above did not list.
                            switch (record.type) {
                                // Types 26 and 27 keep the bar visible but remove all three
                                // buttons, leaving an empty bar.
                                case 26:
                                    ll_buttom.setVisibility(View.VISIBLE);
                                    btn_discuss.setVisibility(View.GONE);
                                    btn_agree.setVisibility(View.GONE);
                                    btn_reject.setVisibility(View.GONE);
                                    break;
                                case 27:
                                    ll_buttom.setVisibility(View.VISIBLE);
                                    btn_discuss.setVisibility(View.GONE);
                                    btn_agree.setVisibility(View.GONE);
                                    btn_reject.setVisibility(View.GONE);
                                    break;
                                default:
                                    switch (record.type) {
                                        // Types 29 to 33 also show an empty bar. Types 34, 35 and
                                        // any unlisted type hide the bar and every button.
                                        case 29:
                                            ll_buttom.setVisibility(View.VISIBLE);
                                            btn_discuss.setVisibility(View.GONE);
                                            btn_agree.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case 30:
                                            ll_buttom.setVisibility(View.VISIBLE);
                                            btn_discuss.setVisibility(View.GONE);
                                            btn_agree.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case 31:
                                            ll_buttom.setVisibility(View.VISIBLE);
                                            btn_discuss.setVisibility(View.GONE);
                                            btn_agree.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case 32:
                                            ll_buttom.setVisibility(View.VISIBLE);
                                            btn_discuss.setVisibility(View.GONE);
                                            btn_agree.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case 33:
                                            ll_buttom.setVisibility(View.VISIBLE);
                                            btn_discuss.setVisibility(View.GONE);
                                            btn_agree.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case 34:
                                            ll_buttom.setVisibility(View.GONE);
                                            btn_discuss.setVisibility(View.GONE);
                                            btn_agree.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case 35:
                                            ll_buttom.setVisibility(View.GONE);
                                            btn_discuss.setVisibility(View.GONE);
                                            btn_agree.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        default:
                                            ll_buttom.setVisibility(View.GONE);
                                            btn_discuss.setVisibility(View.GONE);
                                            btn_agree.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                    }
                                    break;
                            }
                    }
                } else {
                    // Type 38 with FROM: bar visible, no buttons.
                    ll_buttom.setVisibility(View.VISIBLE);
                    btn_discuss.setVisibility(View.GONE);
                    btn_agree.setVisibility(View.GONE);
                    btn_reject.setVisibility(View.GONE);
                }
            }else {
                // Type 19 with FROM hides the bar.
                ll_buttom.setVisibility(View.GONE);
            }
        } else {
            // No FROM extra: the record can be acted on, so agree and reject are shown in every
            // branch below, and the cases only decide whether discuss is shown as well.
            switch (record.type) {
                // Types 11, 12 and 13 show all three buttons.
                case 11:
                    ll_buttom.setVisibility(View.VISIBLE);
                    btn_discuss.setVisibility(View.VISIBLE);
                    btn_agree.setVisibility(View.VISIBLE);
                    btn_reject.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    ll_buttom.setVisibility(View.VISIBLE);
                    btn_discuss.setVisibility(View.VISIBLE);
                    btn_agree.setVisibility(View.VISIBLE);
                    btn_reject.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    ll_buttom.setVisibility(View.VISIBLE);
                    btn_discuss.setVisibility(View.VISIBLE);
                    btn_agree.setVisibility(View.VISIBLE);
                    btn_reject.setVisibility(View.VISIBLE);
                    break;
                default:
                    switch (record.type) {
                        // Types 26 and 27 show agree and reject without discuss.
                        case 26:
                            ll_buttom.setVisibility(View.VISIBLE);
                            btn_discuss.setVisibility(View.GONE);
                            btn_agree.setVisibility(View.VISIBLE);
                            btn_reject.setVisibility(View.VISIBLE);
                            break;
                        case 27:
                            ll_buttom.setVisibility(View.VISIBLE);
                            btn_discuss.setVisibility(View.GONE);
                            btn_agree.setVisibility(View.VISIBLE);
                            btn_reject.setVisibility(View.VISIBLE);
                            break;
                        // Case 28 shares the default label, so type 28 enters the innermost switch
                        // and ends in its default branch: agree and reject shown, discuss removed.
                        case 28:
                        default:
                            switch (record.type) {
                                // Type 35 gets the same buttons as the default; type 19 gets all
                                // three.
                                case 35:
                                    ll_buttom.setVisibility(View.VISIBLE);
                                    btn_discuss.setVisibility(View.GONE);
                                    btn_agree.setVisibility(View.VISIBLE);
                                    btn_reject.setVisibility(View.VISIBLE);
                                    break;
                                case 19:
                                    ll_buttom.setVisibility(View.VISIBLE);
                                    btn_discuss.setVisibility(View.VISIBLE);
                                    btn_agree.setVisibility(View.VISIBLE);
                                    btn_reject.setVisibility(View.VISIBLE);
                                    break;
                                // Covers every unlisted type. For example, type 20 gets agree and
                                // reject here, and loadInfo then makes discuss visible for it, so
                                // all three end up shown.
                                default:
                                    ll_buttom.setVisibility(View.VISIBLE);
                                    btn_discuss.setVisibility(View.GONE);
                                    btn_agree.setVisibility(View.VISIBLE);
                                    btn_reject.setVisibility(View.VISIBLE);
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Fills the header, the customer-detail link and the custtype row, then writes the ids that
     * every detail fragment reads from the shared bundle. Apart from the header, it reads
     * record.customer for every type, so the record must carry a non-null customer.
     */
    private void loadView() {
        // The header is shown only for types outside this list, namely 1 to 4, 6 to 9, 14, 17, 18,
        // 24, 25, 28, 38 and any type above 40. Every type in the list hides it.
        if (record.type != 11 && record.type != 26 &&
                record.type != 27 && record.type != 10 &&
                record.type != 12 && record.type != 13 &&
                record.type != 15 && record.type != 16 &&
                record.type != 19 && record.type != 20 &&
                record.type != 21 && record.type != 22 &&
                record.type != 23 && record.type != 29 &&
                record.type != 30 && record.type != 31 &&
                record.type != 32 && record.type != 33 &&
                record.type != 34 && record.type != 35 &&
                record.type != 36 && record.type != 37 &&
        record.type != 39 && record.type != 40) {
           ll_audit_info.setVisibility(View.VISIBLE);
            tv_name.setText("发起人: " + record.createUser);
            // record.time is treated as epoch milliseconds by the Date(long) constructor and
            // printed as year-month-day.
            tv_time.setText(ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd"));
            tv_serial.setText("编号: " + record.code);
            // Reads custName and addr from record.customer, so the customer object must be present
            // for every type that shows the header.
            tv_customer.setText("客户名称: " + record.customer.custName);
            tv_address.setText(record.customer.addr);

            // Only an acceptance record (type 3) whose customer type is 2 switches OnClick to the
            // DecodeCustomerDetailActivity path.
            if (record.type == 3 && record.customer.type == 2) {
                prjType = 1;
            }

        } else {
            ll_audit_info.setVisibility(View.GONE);
        }
        // The customer-detail link is hidden for customer types 1, 4 and 5, except that type 1
        // shows it again when record.type is 17; every other customer type shows it. OnClick
        // follows the same split when the link is tapped.
        if (record.customer.type == 1) {
            tv_customerdetail.setVisibility(View.GONE);
            if (record.type == 17) {
                tv_customerdetail.setVisibility(View.VISIBLE);
            }
        } else if(record.customer.type ==4 ){
            tv_customerdetail.setVisibility(View.GONE);
        }else if (record.customer.type == 5) {
            tv_customerdetail.setVisibility(View.GONE);
        } else {
            tv_customerdetail.setVisibility(View.VISIBLE);
        }
        // The custtype row appears only on type-4 records, and only for customer types 0, 1, 3 and
        // 5, each with its own label. Any other combination hides the row.
        if (record.type == 4) {
            if (record.customer.type == 0) {
                rl_custtype.setVisibility(View.VISIBLE);
                tv_custtype.setText("合同客户");
            } else if (record.customer.type == 1) {
                rl_custtype.setVisibility(View.VISIBLE);
                tv_custtype.setText("批发客户");
            } else if (record.customer.type == 3) {
                rl_custtype.setVisibility(View.VISIBLE);
                tv_custtype.setText("售后客户");
            }else if(record.customer.type == 5){
                rl_custtype.setVisibility(View.VISIBLE);
                tv_custtype.setText("维保单位");
            }else {
                rl_custtype.setVisibility(View.GONE);
            }
        } else {
            rl_custtype.setVisibility(View.GONE);
        }
        // Bundle keys read by the detail fragments: CUSTOM_ID is the customer id, ID is the record
        // id, DEPART_IDS carries the customer type, and BASEDATA_CODE carries the record code.
        long CUSTOM= record.customer.custId;
        bundle.putLong("CUSTOM_ID",CUSTOM);
        bundle.putLong("ID",record.id);
        bundle.putInt("DEPART_IDS",record.customer.type);
        bundle.putString("BASEDATA_CODE",record.code);
    }

    /**
     * Maps record.type to a title and a detail fragment. It runs once from onCreate and again
     * after a successful comment. Types with no case, such as 5, 7 or 18, leave the title and
     * fl_content untouched. Types 8 and 9 share a title but show different fragments, and types 36
     * and 37 share one fragment class under different titles.
     */
    private void loadInfo() {
        switch (record.type) {
            case 1:
                setTitleBarText("合同审批");
                showContractFragment();
                break;
            case 2:
                setTitleBarText("回款审批");
                showReturnedMoneyFragment();
                break;
            case 3:
                setTitleBarText("验收审批");
                showAcceptanceFragment();
                break;
            case 4:
                setTitleBarText("预收款审批");
                showPrePaymentFragment();
                break;
            case 6:
                setTitleBarText("订货审批");
                showOrderDemandDetailFragment();
                break;
            case 8:
                setTitleBarText("增减单审批");
                showContractAddCutFragment();
                break;
            case 9:
                setTitleBarText("增减单审批");
                showConstructionPayDetailFragment();
                break;
            case 10:
                setTitleBarText("积分单审批");
                showIntegralDetailFragment();
                break;
            case 11:
                setTitleBarText("报销单审批");
                // Types 11, 12, 13 and 19 to 23 force discuss visible here, after loadIntent has
                // run. The button still cannot be seen when loadIntent hid ll_buttom; type 13
                // opened with FROM is one such case.
                btn_discuss.setVisibility(View.VISIBLE);
                showReimbursementDetailFragment();
                break;
            case 12:
                setTitleBarText("借还款审批");
                btn_discuss.setVisibility(View.VISIBLE);
                showRepaymentDetailFragment();
                break;
            case 13:
                setTitleBarText("通用审批");
                btn_discuss.setVisibility(View.VISIBLE);
                showCommonAuditDetailFragment();
                break;
            case 14:
                setTitleBarText("售后收款审批");
                showAfterReceiptDetailFragment();
                break;
            case 15:
                setTitleBarText("采购付款审批");
                showPurchasingPaymentDetailFragment();
                break;
            case 16:
                setTitleBarText("采购订单审批");
                showPurchaseOrderDetailFragment();
                break;
            case 17:
                setTitleBarText("发货通知单审批");
                showLetteDetailFragment();
                break;
            case 19:
                setTitleBarText("付款单审批");
                btn_discuss.setVisibility(View.VISIBLE);
                showPaymentFromDetailFragment();
                break;
            case 20:
                setTitleBarText("请假审批");
                btn_discuss.setVisibility(View.VISIBLE);
                showAskOffDetailFragment();
                break;
            case 21:
                setTitleBarText("出差审批");
                btn_discuss.setVisibility(View.VISIBLE);
                showOnBusinessDetailFragment();
                break;
            case 22:
                setTitleBarText("加班审批");
                btn_discuss.setVisibility(View.VISIBLE);
                showOverTimeDetailFragment();
                break;
            case 23:
                setTitleBarText("补卡审批");
                btn_discuss.setVisibility(View.VISIBLE);
                showAddAttendanceCardDetailFragment();
                break;
            case 24:
                setTitleBarText("领料单审批");
                // Types 24 to 40 force discuss hidden, so a comment cannot be made on them from
                // this screen even where loadIntent had shown the button.
                btn_discuss.setVisibility(View.GONE);
                showPickingDetailFragment();
                break;
            case 25:
                setTitleBarText("施工日记审批");
                btn_discuss.setVisibility(View.GONE);
                showProjectLogDetailFragment();
                break;
            case 26:
                setTitleBarText("分包合同审批");
                btn_discuss.setVisibility(View.GONE);
                showSubpackageContractDetailFragment();
                break;
            case 27:
                setTitleBarText("分包付款审批");
                btn_discuss.setVisibility(View.GONE);
                showSubpackagePaymentDetailFragment();
                break;
            case 28:
                setTitleBarText("批发返利审批");
                btn_discuss.setVisibility(View.GONE);
                showWholesaleRebateDetailFragment();
                break;
            case 29:
                setTitleBarText("销售提成结算审批");
                btn_discuss.setVisibility(View.GONE);
                showSaleKickbackSettleDetailFragment();
                break;
            case 30:
                setTitleBarText("安装费用结算审批");
                btn_discuss.setVisibility(View.GONE);
                showInstallCostSettleDetailFragment();
                break;
            case 31:
                setTitleBarText("介绍费结算审批");
                btn_discuss.setVisibility(View.GONE);
                showIntroduceCostSettleDetailFragment();
                break;
            case 32:
                setTitleBarText("施工费结算审批");
                btn_discuss.setVisibility(View.GONE);
                showConstructionCostSettleDetailFragment();
                break;
            case 33:
                setTitleBarText("售后提成结算审批");
                btn_discuss.setVisibility(View.GONE);
                showAftersaleKickbackSettleDetailFragment();
                break;
            case 34:
                setTitleBarText("开票申请单审批");
                btn_discuss.setVisibility(View.GONE);
                showBillingRequestDetailFragment();
                break;
            case 35:
                setTitleBarText("分包合同增减单审批");
                btn_discuss.setVisibility(View.GONE);
                showSubpackageContractChangeDetailFragment();
                break;
            case 36:
                setTitleBarText("日常支出审批");
                btn_discuss.setVisibility(View.GONE);
                showDailyExpendOrEarnDetailFragment();
                break;
            case 37:
                setTitleBarText("日常收入审批");
                btn_discuss.setVisibility(View.GONE);
                showDailyExpendOrEarnDetailFragment();
                break;
            case 38:
                setTitleBarText("设计师提成结算审批");
                btn_discuss.setVisibility(View.GONE);
                showDesignerCostSettleDetailFragment();
                break;
            case 39:
                setTitleBarText("厂家返利审批");
                btn_discuss.setVisibility(View.GONE);
                showFactoryRebateDetailFragment();
                break;
            case 40:
                setTitleBarText("工单审批");
                btn_discuss.setVisibility(View.GONE);
                showActivityFormDetailFragment();
                break;
        }
    }

    /**
     * Every show method follows the same steps: create a new instance, begin a transaction, attach
     * the shared bundle and add the fragment to fl_content, then show and commit. A newly
     * constructed fragment is never added yet, so the isAdded branch always runs.
     */
    private void showOrderDemandDetailFragment() {
        orderDemandDetailFragment = new OrderDemandDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!orderDemandDetailFragment.isAdded()) {
            orderDemandDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, orderDemandDetailFragment);
        }
        ft.show(orderDemandDetailFragment);
        ft.commit();
    }

    /**
     * Same add-show-commit steps, for the PrePaymentFragment used by type 4.
     */
    private void showPrePaymentFragment() {
        prePaymentFragment = new PrePaymentFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!prePaymentFragment.isAdded()) {
            prePaymentFragment.setArguments(bundle);
            ft.add(R.id.fl_content, prePaymentFragment);
        }
        ft.show(prePaymentFragment);
        ft.commit();
    }

    /**
     * Same steps, for the fragment used by type 3.
     */
    private void showAcceptanceFragment() {
        acceptanceShowDetailFragment = new AcceptanceShowDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!acceptanceShowDetailFragment.isAdded()) {
            acceptanceShowDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, acceptanceShowDetailFragment);
        }
        ft.show(acceptanceShowDetailFragment);
        ft.commit();
    }

    /**
     * Contract detail for type 1. FROM_AUDIT is written into the shared bundle before it is
     * attached, so the fragment can tell it was opened from an approval. showPrice is set on the
     * instance directly rather than passed through the bundle.
     */
    private void showContractFragment() {
        customerDetailContractFragment = new CustomerDetailContractFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!customerDetailContractFragment.isAdded()) {
            bundle.putBoolean("FROM_AUDIT", true);
            customerDetailContractFragment.setArguments(bundle);
            ft.add(R.id.fl_content, customerDetailContractFragment);
        }
        customerDetailContractFragment.showPrice=true;
        ft.show(customerDetailContractFragment);
        ft.commit();
    }
    /**
     * Same add-show-commit steps, for the type-2 fragment.
     */
    private void showReturnedMoneyFragment() {
        auditReturnedMoneyFragment = new AuditReturnedMoneyFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!auditReturnedMoneyFragment.isAdded()) {
            auditReturnedMoneyFragment.setArguments(bundle);
            ft.add(R.id.fl_content, auditReturnedMoneyFragment);
        }
        ft.show(auditReturnedMoneyFragment);
        ft.commit();
    }

    /**
     * Used for type 8, which shares its title with type 9.
     */
    private void showContractAddCutFragment() {
        contractChangeDetailFragment = new ContractChangeDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!contractChangeDetailFragment.isAdded()) {
            contractChangeDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, contractChangeDetailFragment);
        }
        ft.show(contractChangeDetailFragment);
        ft.commit();
    }

    /**
     * Used for type 9; the fragment class differs from type 8's.
     */
    private void showConstructionPayDetailFragment() {
        constructionPayDetailFragment = new ConstructionPayDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!constructionPayDetailFragment.isAdded()) {
            constructionPayDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, constructionPayDetailFragment);
        }
        ft.show(constructionPayDetailFragment);
        ft.commit();
    }

    /**
     * Used for type 11. Apart from the fragment class, it matches showOrderDemandDetailFragment.
     */
    private void showReimbursementDetailFragment() {
        reimbursementDetailFragment = new ReimbursementDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!reimbursementDetailFragment.isAdded()) {
            reimbursementDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, reimbursementDetailFragment);
        }
        ft.show(reimbursementDetailFragment);
        ft.commit();
    }

    /**
     * Used for type 10. IntegralDetailFragment has no import, so it is resolved from this class's
     * own package.
     */
    private void showIntegralDetailFragment() {
        integralDetailFragment = new IntegralDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!integralDetailFragment.isAdded()) {
            integralDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, integralDetailFragment);
        }
        ft.show(integralDetailFragment);
        ft.commit();
    }

    /**
     * Same add-show-commit steps, for the type-12 fragment.
     */
    private void showRepaymentDetailFragment() {
        repaymentDetailFragment = new RepaymentDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!repaymentDetailFragment.isAdded()) {
            repaymentDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, repaymentDetailFragment);
        }
        ft.show(repaymentDetailFragment);
        ft.commit();
    }

    /**
     * Passes FROM_AUDIT when this activity was opened with a FROM extra and FROM_NOTAUDIT
     * otherwise, so the fragment sees the same mode that loadIntent used for the buttons. Several
     * show methods below use the same branch.
     */
    private void showCommonAuditDetailFragment() {
        commonAuditDetailFragment = new CommonAuditDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!commonAuditDetailFragment.isAdded()) {
            if(from!=null){
                bundle.putString("FROM","FROM_AUDIT");
            }else {
                bundle.putString("FROM","FROM_NOTAUDIT");
            }
            commonAuditDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, commonAuditDetailFragment);
        }
        ft.show(commonAuditDetailFragment);
        ft.commit();
    }

    /**
     * Type 14 fragment. OnClick later asks this instance for getRepairId, so this field must be
     * set before the customer-detail link is tapped.
     */
    private void showAfterReceiptDetailFragment() {
        afterReceiptDetailFragment = new AfterReceiptDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!afterReceiptDetailFragment.isAdded()) {
            if(from!=null){
                bundle.putString("FROM","FROM_AUDIT");
            }else {
                bundle.putString("FROM","FROM_NOTAUDIT");
            }
            afterReceiptDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, afterReceiptDetailFragment);
        }
        ft.show(afterReceiptDetailFragment);
        ft.commit();
    }

    /**
     * ID was already stored by loadView with the same value. It is written again only when the
     * record id is nonzero, so an id of 0 leaves the earlier entry as it is.
     */
    private void showPurchasingPaymentDetailFragment() {
        purchasingPaymentDetailFragment = new PurchasingPaymentDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!purchasingPaymentDetailFragment.isAdded()) {
            if(record.id!=0){
                bundle.putLong("ID",record.id);
            }
            purchasingPaymentDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, purchasingPaymentDetailFragment);
        }
        ft.show(purchasingPaymentDetailFragment);
        ft.commit();
    }

    /**
     * Same ID handling as the purchasing-payment method, for type 16.
     */
    private void showPurchaseOrderDetailFragment() {
        purchaseOrderDetailFragment = new PurchaseOrderDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!purchaseOrderDetailFragment.isAdded()) {
            if(record.id!=0){
                bundle.putLong("ID",record.id);
            }
            purchaseOrderDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, purchaseOrderDetailFragment);
        }
        ft.show(purchaseOrderDetailFragment);
        ft.commit();
    }

    /**
     * Type 17 fragment; gets the FROM_AUDIT or FROM_NOTAUDIT flag like the others that depend on
     * the opening mode.
     */
    private void showLetteDetailFragment() {
        letteDetailFragment = new LetteDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!letteDetailFragment.isAdded()) {
            if(from!=null){
                bundle.putString("FROM","FROM_AUDIT");
            }else {
                bundle.putString("FROM","FROM_NOTAUDIT");
            }
            letteDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, letteDetailFragment);
        }
        ft.show(letteDetailFragment);
        ft.commit();
    }

    /**
     * Type 19 fragment, with the same FROM flag.
     */
    private void showPaymentFromDetailFragment() {
        paymentFromDetailFragment = new PaymentFromDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!paymentFromDetailFragment.isAdded()) {
            if(from!=null){
                bundle.putString("FROM","FROM_AUDIT");
            }else {
                bundle.putString("FROM","FROM_NOTAUDIT");
            }
            paymentFromDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, paymentFromDetailFragment);
        }
        ft.show(paymentFromDetailFragment);
        ft.commit();
    }

    /**
     * Type 23 fragment, with the same FROM flag.
     */
    private void showAddAttendanceCardDetailFragment() {
        addAttendanceCardDetailFragment = new AddAttendanceCardDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!addAttendanceCardDetailFragment.isAdded()) {
            if(from!=null){
                bundle.putString("FROM","FROM_AUDIT");
            }else {
                bundle.putString("FROM","FROM_NOTAUDIT");
            }
            addAttendanceCardDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, addAttendanceCardDetailFragment);
        }
        ft.show(addAttendanceCardDetailFragment);
        ft.commit();
    }

    /**
     * Type 22 fragment, with the same FROM flag.
     */
    private void showOverTimeDetailFragment() {
        overTimeDetailFragment = new OverTimeDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!overTimeDetailFragment.isAdded()) {
            if(from!=null){
                bundle.putString("FROM","FROM_AUDIT");
            }else {
                bundle.putString("FROM","FROM_NOTAUDIT");
            }
            overTimeDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, overTimeDetailFragment);
        }
        ft.show(overTimeDetailFragment);
        ft.commit();
    }

    /**
     * Type 21 fragment, with the same FROM flag.
     */
    private void showOnBusinessDetailFragment() {
        onBusinessDetailFragment = new OnBusinessDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!onBusinessDetailFragment.isAdded()) {
            if(from!=null){
                bundle.putString("FROM","FROM_AUDIT");
            }else {
                bundle.putString("FROM","FROM_NOTAUDIT");
            }
            onBusinessDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, onBusinessDetailFragment);
        }
        ft.show(onBusinessDetailFragment);
        ft.commit();
    }

    /**
     * Type 20 fragment, with the same FROM flag.
     */
    private void showAskOffDetailFragment() {
        askOffDetailFragment = new AskOffDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!askOffDetailFragment.isAdded()) {
            if(from!=null){
                bundle.putString("FROM","FROM_AUDIT");
            }else {
                bundle.putString("FROM","FROM_NOTAUDIT");
            }
            askOffDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, askOffDetailFragment);
        }
        ft.show(askOffDetailFragment);
        ft.commit();
    }

    /**
     * Type 25 fragment; it receives only the keys set by loadView, plus any left in the bundle by
     * earlier calls.
     */
    private void showProjectLogDetailFragment() {
        projectLogDetailFragmentl = new ProjectLogDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!projectLogDetailFragmentl.isAdded()) {
            projectLogDetailFragmentl.setArguments(bundle);
            ft.add(R.id.fl_content, projectLogDetailFragmentl);
        }
        ft.show(projectLogDetailFragmentl);
        ft.commit();
    }

    /**
     * Type 24 fragment, plain add-show-commit steps.
     */
    private void showPickingDetailFragment() {
        pickingDetailFragment = new PickingDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!pickingDetailFragment.isAdded()) {
            pickingDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, pickingDetailFragment);
        }
        ft.show(pickingDetailFragment);
        ft.commit();
    }

    /**
     * Type 26 fragment, plain add-show-commit steps.
     */
    private void showSubpackageContractDetailFragment() {
        subpackageContractDetailFragment = new SubpackageContractDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!subpackageContractDetailFragment.isAdded()) {
            subpackageContractDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, subpackageContractDetailFragment);
        }
        ft.show(subpackageContractDetailFragment);
        ft.commit();
    }

    /**
     * Type 35 fragment, plain add-show-commit steps.
     */
    private void showSubpackageContractChangeDetailFragment() {
        subpackageContractChangeDetailFragment = new SubpackageContractChangeDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!subpackageContractChangeDetailFragment.isAdded()) {
            subpackageContractChangeDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, subpackageContractChangeDetailFragment);
        }
        ft.show(subpackageContractChangeDetailFragment);
        ft.commit();
    }

    /**
     * Type 27 fragment, plain add-show-commit steps.
     */
    private void showSubpackagePaymentDetailFragment() {
        subpackagePaymentDetailFragment = new SubpackagePaymentDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!subpackagePaymentDetailFragment.isAdded()) {
            subpackagePaymentDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, subpackagePaymentDetailFragment);
        }
        ft.show(subpackagePaymentDetailFragment);
        ft.commit();
    }

    /**
     * Type 28 fragment, plain add-show-commit steps.
     */
    private void showWholesaleRebateDetailFragment() {
        wholesaleRebateDetailFragment = new WholesaleRebateDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!wholesaleRebateDetailFragment.isAdded()) {
            wholesaleRebateDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, wholesaleRebateDetailFragment);
        }
        ft.show(wholesaleRebateDetailFragment);
        ft.commit();
    }

    /**
     * Type 39 fragment, plain add-show-commit steps.
     */
    private void showFactoryRebateDetailFragment() {
        factoryRebateDetailFragment = new FactoryRebateDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!factoryRebateDetailFragment.isAdded()) {
            factoryRebateDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, factoryRebateDetailFragment);
        }
        ft.show(factoryRebateDetailFragment);
        ft.commit();
    }

    /**
     * Type 29 fragment, plain add-show-commit steps.
     */
    private void showSaleKickbackSettleDetailFragment() {
        saleKickbackSettleDetailFragment = new SaleKickbackSettleDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!saleKickbackSettleDetailFragment.isAdded()) {
            saleKickbackSettleDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, saleKickbackSettleDetailFragment);
        }
        ft.show(saleKickbackSettleDetailFragment);
        ft.commit();
    }

    /**
     * Type 30 fragment, plain add-show-commit steps.
     */
    private void showInstallCostSettleDetailFragment() {
        installCostSettleDetailFragment = new InstallCostSettleDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!installCostSettleDetailFragment.isAdded()) {
            installCostSettleDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, installCostSettleDetailFragment);
        }
        ft.show(installCostSettleDetailFragment);
        ft.commit();
    }

    /**
     * Type 31 fragment, plain add-show-commit steps.
     */
    private void showIntroduceCostSettleDetailFragment() {
        introduceCostSettleDetailFragment = new IntroduceCostSettleDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!introduceCostSettleDetailFragment.isAdded()) {
            introduceCostSettleDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, introduceCostSettleDetailFragment);
        }
        ft.show(introduceCostSettleDetailFragment);
        ft.commit();
    }

    /**
     * Type 32 fragment, plain add-show-commit steps.
     */
    private void showConstructionCostSettleDetailFragment() {
        constructionCostSettleDetailFragment = new ConstructionCostSettleDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!constructionCostSettleDetailFragment.isAdded()) {
            constructionCostSettleDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, constructionCostSettleDetailFragment);
        }
        ft.show(constructionCostSettleDetailFragment);
        ft.commit();
    }

    /**
     * Type 33 fragment, plain add-show-commit steps.
     */
    private void showAftersaleKickbackSettleDetailFragment() {
        aftersaleKickbackSettleDetailFragment = new AftersaleKickbackSettleDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!aftersaleKickbackSettleDetailFragment.isAdded()) {
            aftersaleKickbackSettleDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, aftersaleKickbackSettleDetailFragment);
        }
        ft.show(aftersaleKickbackSettleDetailFragment);
        ft.commit();
    }

    /**
     * Type 34 fragment, plain add-show-commit steps.
     */
    private void showBillingRequestDetailFragment() {
        billingRequestDetailFragment = new BillingRequestDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!billingRequestDetailFragment.isAdded()) {
            billingRequestDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, billingRequestDetailFragment);
        }
        ft.show(billingRequestDetailFragment);
        ft.commit();
    }

    /**
     * Shared by types 36 and 37; both get the same bundle keys.
     */
    private void showDailyExpendOrEarnDetailFragment() {
        dailyExpendOrEarnDetailFragment = new DailyExpendOrEarnDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!dailyExpendOrEarnDetailFragment.isAdded()) {
            dailyExpendOrEarnDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, dailyExpendOrEarnDetailFragment);
        }
        ft.show(dailyExpendOrEarnDetailFragment);
        ft.commit();
    }
    /**
     * Type 38 fragment, plain add-show-commit steps.
     */
    private void showDesignerCostSettleDetailFragment() {
        designerCostSettleDetailFragment = new DesignerCostSettleDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!designerCostSettleDetailFragment.isAdded()) {
            designerCostSettleDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, designerCostSettleDetailFragment);
        }
        ft.show(designerCostSettleDetailFragment);
        ft.commit();
    }
    /**
     * Type 40 fragment, plain add-show-commit steps.
     */
    private void showActivityFormDetailFragment() {
        activityFormDetailFragment = new ActivityFormDetailFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!activityFormDetailFragment.isAdded()) {
            activityFormDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, activityFormDetailFragment);
        }
        ft.show(activityFormDetailFragment);
        ft.commit();
    }


    /**
     * xUtils binds this handler to agree, reject and the customer-detail link. btn_discuss is not
     * in this list; loadEvent gives it its own listener.
     */
    @Event({R.id.btn_agree, R.id.btn_reject, R.id.tv_customerdetail})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                auditPass();
                break;
            case R.id.btn_reject:
                auditReject();
                break;
            case R.id.tv_customerdetail:
                // With no customer there is no id to open, so the tap is ignored.
                if(record==null ||  record.customer ==null){
                    break;
                }
                // For type 14, the id comes from the after-receipt fragment, which loadInfo
                // created because of the same type 14, rather than from record.customer.
                if(record.type == 14){
                    Intent intent = new Intent(this, AfterDispatchContentActivity.class);
                    intent.putExtra("AFTER_CUSTOMER_REPAIRID", afterReceiptDetailFragment.getRepairId());
                    startActivity(intent);
                }else if(record.customer.type==3){
                    Intent intent = new Intent(this, AfterDispatchContentActivity.class);
                    intent.putExtra("AFTER_CUSTOMER_REPAIRID",record.customer.custId);
                    startActivity(intent);
                } else if(record.customer.type==1){
                    if(record.type==17){
                        Intent intent = new Intent(this, GeneralWholesalerCustomerDetailSlideActivity.class);
                        intent.putExtra("CUSTOM_ID",record.customer.custId);
                        startActivity(intent);
                    }
                }else {
                    // All remaining customer types go to the customer detail screen. prjType 1,
                    // set only for type 3 with customer type 2, sends the id under DEPART_ID to a
                    // different screen.
                    if(prjType==0){
                        Intent intent = new Intent(this, CustomerDetailSlideActivity.class);
                        intent.putExtra("CUSTOM_ID",record.customer.custId);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(this, DecodeCustomerDetailActivity.class);
                        intent.putExtra("DEPART_ID",record.customer.custId);
                        startActivity(intent);
                    }

                }
                break;
        }

    }
    /**
     * Shows a title-less dialog asking for a reject reason. A confirmed reason is sent by
     * getAuditReject, and only Cancel dismisses the dialog here; success closes the whole activity
     * instead.
     */
    private void auditReject() {
        DialogRejectView dialogRejectView = new DialogRejectView(this);
        dialogRejectView.setEditViewHint("请输入驳回原因");
        // An empty reason is not accepted, so getAuditReject always receives a reason from the
        // view.
        dialogRejectView.setEditCanBeNull(false);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(dialogRejectView, params);
        dialogRejectView.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
            @Override
            public void onOKClick(String rejectReason) {
                // The dialog stays open while the request runs; on an error response the user sees
                // a toast and can retry from the same dialog.
                getAuditReject(rejectReason);
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the approve dialog with an optional remark and an attachment grid. Confirming uploads
     * new files and then posts /audit/pass through uploadFile and getAuditPass.
     */
    private void auditPass() {


        if(dialogRejectView!=null){
            dialogRejectView=null;
        }

        // A fresh view is created each time and stored in the field, because onActivityResult must
        // reach this same view to add the files the user picks.
        dialogRejectView = new DialogRemakeFileView(this);
        dialogRejectView.setEditViewHint("请输入备注");
        // The remark may be empty when approving, unlike reject and comment.
        dialogRejectView.setEditCanBeNull(true);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(dialogRejectView, params);
        dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {
            @Override
            public void onSelectFile() {
                // Chooses how to reach the file picker. With the camera permission already granted
                // it opens directly. When Android suggests a rationale, or the device brand is
                // HUAWEI or HONOR, it first shows an explanation dialog whose OK opens the picker.
                // In every other case it opens directly.
                if (ContextCompat.checkSelfPermission(AuditDetailActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AuditDetailActivity.this, Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(AuditDetailActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                getString(R.string.photo_permission_message));

                    } else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                        // Build.BRAND is matched exactly and case-sensitively against these two
                        // values.
                        new AlertOpeUtil(AuditDetailActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                getString(R.string.photo_permission_message));
                    } else {
                        doGetPhoto();
                    }
                }
            }

            @Override
            public void onOKClick(final String rejectReason, final ArrayList<ImageIcon> lstImageIconUpdate) {
                // A second confirmation step runs before anything is sent.
                DialogUIUtils.showMdAlert(AuditDetailActivity.this, "提示", "确认提交？", new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        // isClicked is set to false before the upload starts, so further positive
                        // taps do nothing while it stays false.
                        if (isClicked) {
                            isClicked = false;
                            // The progress indicator is shown before the upload, because the pass
                            // request may only start after the upload returns.
                            DDZGetJason.showShowProgress(AuditDetailActivity.this);
                            uploadFile(rejectReason, lstImageIconUpdate);
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();

            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts the file picker for the approve dialog; its result comes back under
     * REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
        Intent intent2 = new Intent(this, FileTypeSelectActivity.class);
        intent2.putExtra("TYPE", -1);
        startActivityForResult(intent2, REQUEST_SELECT_PHOTO);
    }

    /**
     * Merges picked files into the attachment grid of the dialog that asked for them. Results
     * other than RESULT_OK, such as a cancelled pick, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                // Reads the grid's current items; the add-button placeholder is part of this list.
                ArrayList<ImageIcon> lstImageIconResult = dialogRejectView.getLineTextTitleAndImageIconGridView().getImageIconResult();
                ArrayList<ImageIcon> lstImages = data.getParcelableArrayListExtra("PARCELABLE");
                // Removes placeholder entries before appending the picks. For example, [photoA,
                // addBtn] becomes [photoA], and adding two picks gives [photoA, pick1, pick2].
                for (int i = 0; i < lstImageIconResult.size(); i++) {
                    if (lstImageIconResult.get(i).isAddBtn) {
                        lstImageIconResult.remove(i);
                    }
                }
                // Picks are appended after the existing files, so earlier attachments keep their
                // order.
                lstImageIconResult.addAll(lstImages);
                // The grid is cleared and redrawn from the merged list rather than updated in
                // place.
                dialogRejectView.getLineTextTitleAndImageIconGridView().clearImages();
                dialogRejectView.getLineTextTitleAndImageIconGridView().showDatums(lstImageIconResult, true, true);
        }else if (requestCode == REQUEST_SELECT_PHOTO_DISCUSS) {
                ArrayList<ImageIcon> lstImageIconResult = dialogDiscussView.getLineTextTitleAndImageIconGridView().getImageIconResult();
                ArrayList<ImageIcon> lstImages = data.getParcelableArrayListExtra("PARCELABLE");
                for (int i = 0; i < lstImageIconResult.size(); i++) {
                    if (lstImageIconResult.get(i).isAddBtn) {
                        lstImageIconResult.remove(i);
                    }
                }
                lstImageIconResult.addAll(lstImages);
                dialogDiscussView.getLineTextTitleAndImageIconGridView().clearImages();
                dialogDiscussView.getLineTextTitleAndImageIconGridView().showDatums(lstImageIconResult, true, true);
            }
        }

    }

    /**
     * Splits the dialog's items into files already on the server and new local files, uploads the
     * new ones if there are any, then calls getAuditPass with every file id.
     */
    private void uploadFile(final String opinion, ArrayList<ImageIcon> lstImageIconUpdate) {
        final ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> srcFiles = new ArrayList<>();
        // Placeholder entries are skipped. An item with a nonzero id counts as already uploaded,
        // and an item with id 0 and a non-empty url counts as a local file to send. For example,
        // [id 5, id 0 with url x.jpg, addBtn] gives fileIds [5] and srcFiles [x.jpg]. An item with
        // id 0 and no url is left out of both.
        for (int i = 0; i < lstImageIconUpdate.size(); i++) {
            ImageIcon imageIcon = lstImageIconUpdate.get(i);
            if (!imageIcon.isAddBtn) {
                if (imageIcon.id != 0) {
                    fileIds.add((int) imageIcon.id);
                }
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url)) {
                if (imageIcon.id == 0) {
                    srcFiles.add(imageIcon.url);
                }
            }
        }
        // With nothing new to upload, the pass request goes out at once with the existing ids.
        if (srcFiles.size() > 0) {
            DDZGetJason.uploadFiles(this, srcFiles, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    // rc 0 marks success; any other rc, or an unparsable reply, shows the server's
                    // code message and does not send the pass request.
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        // Server ids are appended after the existing ones. Continuing the example,
                        // if x.jpg comes back as id 9, fileIds becomes [5, 9].
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            Integer id = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(id);
                        }
                        getAuditPass(opinion, fileIds);
                    } else {
                        Toast.makeText(AuditDetailActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            getAuditPass(opinion, fileIds);
        }

    }

    /**
     * Builds the approval request from the current account, the record code, the remark and any
     * file ids, then posts it to the enterprise server.
     */
    private void getAuditPass(String opinion, final ArrayList<Integer> fileIds) {
        AuditPassSend auditPassSend = new AuditPassSend();
        auditPassSend.userId = ddzCache.getAccountEncryId();
        auditPassSend.code = record.code;
        auditPassSend.opinion = opinion;
        // An empty list is not assigned, so without attachments the request keeps the fileIds
        // value AuditPassSend has by default.
        if (fileIds != null && fileIds.size() > 0) {
            auditPassSend.fileIds = fileIds;
        }
        String json = auditPassSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/audit/pass", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        AuditPass auditPass = new Gson().fromJson(result, AuditPass.class);
                        // rc 0 means the approval was accepted: a short toast, then the activity
                        // closes.
                        if (auditPass.rc == 0) {
                            Toast.makeText(AuditDetailActivity.this, "审批完成", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Any other rc keeps the screen open and shows the message that
                            // DDZResponseUtils maps from the reply.
                            Toast.makeText(AuditDetailActivity.this, DDZResponseUtils.GetReCode(auditPass), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts the reject reason for record.code to /audit/reject. Unlike approve and comment, no
     * files are attached.
     */
    private void getAuditReject(String rejectReason) {
        AuditRejectSend auditRejectSend = new AuditRejectSend();
        auditRejectSend.userId = ddzCache.getAccountEncryId();
        auditRejectSend.code = record.code;
        auditRejectSend.opinion = rejectReason;
        String json = auditRejectSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/audit/reject", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        AuditReject auditReject = new Gson().fromJson(result, AuditReject.class);
                        // On success the activity closes, which also removes the reject dialog
                        // that auditReject did not dismiss.
                        if (auditReject.rc == 0) {
                            Toast.makeText(AuditDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AuditDetailActivity.this, DDZResponseUtils.GetReCode(auditReject), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Wires the discuss button. Each tap builds a new comment dialog whose files are uploaded by
     * uploadFile_discuss and whose text goes to /audit/comment.
     */
    private void loadEvent() {
        btn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogDiscussView != null) {
                    dialogDiscussView = null;
                }
                // The new view replaces the field so that REQUEST_SELECT_PHOTO_DISCUSS results go
                // to the dialog currently open.
                dialogDiscussView = new DialogRemakeFileView(AuditDetailActivity.this);
                dialogDiscussView.setEditViewHint("请输入评论内容");
                // A comment cannot be empty; the view shows the given alert message instead of
                // calling onOKClick.
                dialogDiscussView.setEditCanBeNull(false);
                dialogDiscussView.setEditCanNotBeNullAlertMsg("评论内容不能为空");
                final Dialog dialog = new Dialog(AuditDetailActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(dialogDiscussView, params);
                dialogDiscussView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {
                    @Override
                    public void onSelectFile() {
                        // Same permission and brand handling as the approve dialog, but it calls
                        // doGetPhoto1 so the result is routed to the comment grid.
                        if (ContextCompat.checkSelfPermission(AuditDetailActivity.this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            doGetPhoto1();
                        } else {
                            // When Android suggests a rationale, an explanation dialog comes
                            // first, and its OK opens the picker.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(AuditDetailActivity.this, Manifest.permission.CAMERA)) {

                                new AlertOpeUtil(AuditDetailActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {

                                        doGetPhoto1();
                                    }
                                    @Override
                                    public void onCancelBack() {

                                    }
                                }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                        getString(R.string.photo_permission_message));

                            } else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                // HUAWEI and HONOR devices also get the explanation dialog before
                                // the picker.
                                new AlertOpeUtil(AuditDetailActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {

                                        doGetPhoto1();
                                    }
                                    @Override
                                    public void onCancelBack() {

                                    }
                                }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                        getString(R.string.photo_permission_message));
                            } else {
                                doGetPhoto1();
                            }
                        }
                    }

                    @Override
                    public void onOKClick(final String discussContent, final ArrayList<ImageIcon> lstImageIconUpdate) {
                        // The comment is sent only after the same confirmation prompt used for
                        // approval.
                        DialogUIUtils.showMdAlert(AuditDetailActivity.this, "提示", "确认提交？", new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // Shares the isClicked flag with the approve flow, so it is
                                // cleared here in the same way before the upload starts.
                                if (isClicked) {
                                    isClicked = false;
                                    DDZGetJason.showShowProgress(AuditDetailActivity.this);
                                    uploadFile_discuss(discussContent, lstImageIconUpdate);
                                    // The comment dialog closes right after the upload starts,
                                    // before the server answers, so an error is reported only by a
                                    // toast.
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Same picker as doGetPhoto, but its result returns under REQUEST_SELECT_PHOTO_DISCUSS.
     */
    private void doGetPhoto1() {
        Intent intent2 = new Intent(this, FileTypeSelectActivity.class);
        intent2.putExtra("TYPE", -1);
        startActivityForResult(intent2, REQUEST_SELECT_PHOTO_DISCUSS);
    }

    /**
     * Same split as uploadFile: items with an id are kept as ids, items with id 0 and a url are
     * uploaded, and the combined ids then go to getAuditDiscuss.
     */
    private void uploadFile_discuss(final String opinion, ArrayList<ImageIcon> lstImageIconUpdate) {
        final ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> srcFiles = new ArrayList<>();
        for (int i = 0; i < lstImageIconUpdate.size(); i++) {
            ImageIcon imageIcon = lstImageIconUpdate.get(i);
            if (!imageIcon.isAddBtn) {
                if (imageIcon.id != 0) {
                    fileIds.add((int) imageIcon.id);
                }
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url)) {
                if (imageIcon.id == 0) {
                    srcFiles.add(imageIcon.url);
                }
            }
        }
        if (srcFiles.size() > 0) {
            // New local files are uploaded first; their server ids are appended after the existing
            // ones before the comment is posted.
            DDZGetJason.uploadFiles(this, srcFiles, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            Integer id = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(id);
                        }
                        getAuditDiscuss(opinion, fileIds);
                    } else {
                        Toast.makeText(AuditDetailActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With no new files, the comment is posted at once with only the existing ids.
            getAuditDiscuss(opinion, fileIds);
        }


    }

    /**
     * Posts the comment to /audit/comment using the same payload class as approval: account id,
     * record code, text and optional file ids.
     */
    private void getAuditDiscuss(String opinion, final ArrayList<Integer> fileIds) {
        AuditPassSend auditPassSend = new AuditPassSend();
        auditPassSend.userId = ddzCache.getAccountEncryId();
        auditPassSend.code = record.code;
        auditPassSend.opinion = opinion;
        if (fileIds != null && fileIds.size() > 0) {
            auditPassSend.fileIds = fileIds;
        }
        String json = auditPassSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/audit/comment", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        // The progress shown in the confirmation handler is hidden as soon as any
                        // reply arrives.
                        DDZGetJason.hideShowProgress();
                        AuditPass auditPass = new Gson().fromJson(result, AuditPass.class);
                        if (auditPass.rc == 0) {
                            // Unlike approve and reject, a successful comment keeps the activity
                            // open: loadInfo runs again, resetting the title and adding a new
                            // detail fragment built from the same shared bundle.
                            loadInfo();
                            Toast.makeText(AuditDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        } else {
                            DDZGetJason.hideShowProgress();
                            Toast.makeText(AuditDetailActivity.this, DDZResponseUtils.GetReCode(auditPass), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
