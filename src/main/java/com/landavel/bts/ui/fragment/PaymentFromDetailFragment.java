/*
 * Shows one payment form read-only inside a DDZTitleActivity. It loads the form from the
 * enterprise server by code or by id and fills the labeled rows, the customer list, the
 * attachments, the posting section and the approval process. The "FROM" argument decides which
 * actions appear. For FROM_DETAIL a popup menu calls /audit/cancel either to discard the form or
 * to reopen it in AddPaymentfromActivity. Commenting runs through a dialog whose photos come back
 * via onActivityResult; then uploadFile, getAuditPass and a fresh initData run in turn, sharing
 * the code and dialogRejectView fields.
 */
package com.landavel.bts.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.PaymentFromDetail;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.form.AddPaymentfromActivity;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_payment_from)
public class PaymentFromDetailFragment extends DDZFragment {
    /**
     * The root view is cached for the life of the fragment, so injection, loadIntent and initView
     * run only on the first onCreateView; later calls reuse the same view.
     */
    private View mView;

    /**
     * Form id from the "ID" argument, -1 when absent; the detail request uses it only when no code
     * was passed, and it is forwarded to the edit screen.
     */
    private long id;

    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;
    @ViewInject(R.id.avltc_payMentMethod)
    LineTitleContentATAView avltc_payMentMethod;
    @ViewInject(R.id.avltc_payeeName)
    LineTitleContentATAView avltc_payeeName;
    @ViewInject(R.id.avltc_orgCode)
    LineTitleContentATAView avltc_orgCode;
    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;
    @ViewInject(R.id.avltc_pdate)
    LineTitleContentATAView avltc_pdate;
    @ViewInject(R.id.avltc_payeeBankNo)
    LineTitleContentATAView avltc_payeeBankNo;
    @ViewInject(R.id.avltc_payeeBank)
    LineTitleContentATAView avltc_payeeBank;
    @ViewInject(R.id.avltc_payMentType)
    LineTitleContentATAView avltc_paymentType;
    @ViewInject(R.id.tv_description)
    TextView tv_description;
    /**
     * Grid for the form's own attachments; initData hides it when the response has no photo ids.
     */
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    /**
     * Grid for posting vouchers, filled and shown only when the form status is 3.
     */
    @ViewInject(R.id.lgv_postFiles)
    LineTextTitleAndImageIconGridView lgv_postFiles;
    /**
     * The customer rows are display only: the list is disabled, and refreshCust gives it a fixed
     * height for all rows.
     */
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;
    /**
     * Container of the comment and cancel buttons; its visibility is decided only after the
     * approval process arrives in initData.
     */
    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.tv_status)
    TextView tv_status;

    /**
     * These separators, with the date row below, belong to the posting section and are made
     * visible only for status 3.
     */
    @ViewInject(R.id.lv_postTop)
    View lv_postTop;
    @ViewInject(R.id.lv_postCenter)
    View lv_postCenter;
    @ViewInject(R.id.lv_postBottom)
    View lv_postBottom;
    @ViewInject(R.id.ll_postDate)
    LinearLayout ll_postDate;
    @ViewInject(R.id.tv_postDate)
    TextView tv_postDate;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Request code for the EasyPhotos album, matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;

    //页面来源
    private String from;
    /**
     * Request code for the edit screen. It is started on the host activity, so its result reaches
     * the activity and not this fragment's onActivityResult.
     */
    private final int FROM_DETAIL_TO_EDIT = 102;
    /**
     * Form code, first taken from the "BASEDATA_CODE" argument and then replaced by the code in
     * every successful detail response; the cancel and comment requests send it.
     */
    String code;
    /**
     * Content of the comment dialog currently open, kept as a field so onActivityResult can hand
     * the picked photos to it.
     */
    DialogRemakeFileView dialogRejectView;
    private boolean isFromCustDetail = false;
    /**
     * Popup with the discard and edit actions; it stays null unless from is "FROM_DETAIL".
     */
    PopupMenu popupMenu = null;

    /**
     * Each call detaches the cached view, sets the title, and then calls initData and loadEvent
     * again, so every return to this fragment refetches the form and rebinds the button listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the first call inflates; loadIntent must run before initView because initView reads
        // from.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadIntent();
            initView();

        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A view still attached to an earlier container would throw when the fragment manager adds
        // it again, so it is removed from that parent first.
        if (parent != null) {
            parent.removeView(mView);
        }
        ((DDZTitleActivity) getActivity()).setTitleBarText("付款单详情");
        // Runs on every call, not only the first, so the displayed form is refreshed whenever the
        // view is recreated.
        initData();
        loadEvent();
        return mView;

    }

    /**
     * The adapter keeps this same list instance; initData clears and refills it in place, and
     * refreshCust then calls notifyDataSetChanged.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();

    /**
     * Builds the customer adapter and the empty photo grid, and for FROM_DETAIL also the cancel
     * popup. from must be non-null here or equals throws a NullPointerException.
     */
    private void initView() {

        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(getActivity(), lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, final ReimbursementCustomerList.Customer item, int position) {
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_addr, item.addr);

                EditText et_money = (EditText) holder.getView(R.id.et_money);
                et_money.setText("" + ATAStringUtils.format(item.money));
                et_money.setEnabled(false);
                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation happens only while isClicked is true, and custType picks the
                        // target. Type 1 opens CustomerSimpleDetailView's info screen, type 2
                        // AfterDispatchContentActivity with the id under AFTER_CUSTOMER_REPAIRID,
                        // and type 3 WholesaleCustomerDetailActivity with the id under DEPART_ID.
                        // Any other type does nothing.
                        if (isClicked == true) {
                            switch (item.custType) {
                                case 1:
                                    CustomerSimpleDetailView.goInfoActivity(getActivity(), PaymentFromDetailFragment.this.ddzCache, item.custId, 0, 0);
                                    break;

                                case 2:
                                    Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                                    intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                    startActivity(intent);
                                    break;

                                case 3:
                                    intent = new Intent(getActivity(), WholesaleCustomerDetailActivity.class);
                                    intent.putExtra("DEPART_ID", item.custId);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                });
            }
        };

        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);

        //先显示空的，设置为不可更改
        lgv_photo.showDatums(new ArrayList<>(), false, false);
        lgv_photo.setTitle("附件");

        // Forms opened from the not-audited list show no status line.
        if (from.equals("FROM_NOTAUDIT")) {
            tv_status.setVisibility(View.GONE);
        }

        if (from.equals("FROM_DETAIL")) {
            popupMenu = new PopupMenu(getContext(), btn_cancel);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        // Discard sends type 0. When rc is 0 it pops the back stack, returns
                        // RESULT_OK with REFRESH=true and finishes the host activity; any other rc
                        // shows the server's message.
                        case R.id.cancelDelete:      //废弃
                            OnlyUserIdCodeOrIdSend auditCancelSend = new OnlyUserIdCodeOrIdSend();
                            auditCancelSend.userId = ddzCache.getAccountEncryId();
                            auditCancelSend.code = code;
                            auditCancelSend.type = 0;
                            String sendStr = auditCancelSend.getJsonString();
                            DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel", sendStr, new IGetJason() {
                                @Override
                                public void onSuccess(String result) {
                                    Gson gson = new Gson();
                                    BaseGet baseGet = gson.fromJson(result, BaseGet.class);
                                    if (baseGet.rc == 0) {
                                        Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                        Intent data = new Intent();
                                        data.putExtra("REFRESH", true);
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        // The result is set before finish so the caller receives
                                        // the REFRESH flag.
                                        getActivity().setResult(getActivity().RESULT_OK, data);
                                        getActivity().finish();
                                    } else {
                                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            break;

                        // Edit sends type 1 to the same endpoint. On success it opens
                        // AddPaymentfromActivity with the form id and the FROM_DETAIL flag while
                        // this screen stays open.
                        case R.id.cancelEdit:         //编辑
                            OnlyUserIdCodeOrIdSend editCancelSend = new OnlyUserIdCodeOrIdSend();
                            editCancelSend.userId = ddzCache.getAccountEncryId();
                            editCancelSend.code = code;
                            editCancelSend.type = 1;
                            String editString = editCancelSend.getJsonString();
                            DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel", editString, new IGetJason() {
                                @Override
                                public void onSuccess(String result) {
                                    Gson gson = new Gson();
                                    BaseGet baseGet = gson.fromJson(result, BaseGet.class);
                                    if (baseGet.rc == 0) {
                                        Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(getContext(), AddPaymentfromActivity.class);
                                        intent.putExtra("ID", id);
                                        intent.putExtra("FROM_DETAIL", true);
                                        getActivity().startActivityForResult(intent, FROM_DETAIL_TO_EDIT);
                                    } else {
                                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                            break;
                    }

                    // Returning false reports the item as not consumed; the request chosen above
                    // has already started.
                    return false;
                }
            });

            // The menu resource must contain the cancelDelete and cancelEdit ids handled above, or
            // those items do nothing.
            getActivity().getMenuInflater().inflate(R.menu.order_cancel_select, popupMenu.getMenu());

        }

    }

    /**
     * Reads the fragment arguments, which must be present. Example: ID 15 with no BASEDATA_CODE
     * leaves code null, so the first detail request sends id 15.
     */
    private void loadIntent() {
        Bundle bundle = getArguments();
        id = bundle.getLong("ID", -1);
        code = bundle.getString("BASEDATA_CODE");
        from = bundle.getString("FROM");
        isFromCustDetail = bundle.getBoolean("FROM_CUST_DETAIL", false);
    }

    /**
     * Requests /paymentfrom/getdetail and fills every view from the response. It then fetches the
     * approval process, and that callback decides the button visibility. A nonzero rc only shows
     * the server's message.
     */
    private void initData() {

        OnlyUserIdCodeOrIdSend idSend = new OnlyUserIdCodeOrIdSend();
        idSend.userId = ddzCache.getAccountEncryId();
        // The code is preferred over the id. Once a response has set code, every later reload,
        // such as the one after a comment, sends the code.
        if (code != null) {
            idSend.code = code;
        } else {
            idSend.id = id;
        }
        String sendPro = idSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/paymentfrom/getdetail", sendPro, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gs = new Gson();
                final PaymentFromDetail paymentFromDetail = gs.fromJson(result, PaymentFromDetail.class);
                if (paymentFromDetail.rc == 0) {

                    // Status 3 shows a fixed posted label. Any other status shows the DDZTypes
                    // label followed by a space and the opinion.
                    if (paymentFromDetail.records.status != 3) {                               //审核状态
                        tv_status.setText(DDZTypes.getAcceptanceStatus(paymentFromDetail.records.status) + " " + paymentFromDetail.records.opinion);
                    } else {
                        tv_status.setText("已过账");
                    }

                    avltc_code.setEt_content(paymentFromDetail.records.code);             //单号
                    // The orgCode, type and payMentMethod objects are read without null checks, so
                    // the response must include them.
                    avltc_orgCode.setEt_content(paymentFromDetail.records.orgCode.codeName); //事业部
                    avltc_money.setEt_content(ATAStringUtils.format(paymentFromDetail.records.money));          //付款金额
                    // pdate is read as epoch milliseconds and shown as yyyy-MM-dd; postDate below
                    // is handled the same way.
                    avltc_pdate.setEt_content(ATADateUtils.getStrTime(new Date(paymentFromDetail.records.pdate), "yyyy-MM-dd")); //付款日期
                    avltc_paymentType.setEt_content(paymentFromDetail.records.type.name);      //付款单类型
                    avltc_payMentMethod.setEt_content(paymentFromDetail.records.payMentMethod.mentMethodName); //付款方式
                    avltc_payeeName.setEt_content(paymentFromDetail.records.payeeName);           //收款户头
                    avltc_payeeBankNo.setEt_content(paymentFromDetail.records.payeeBankNo);         //银行账号
                    avltc_payeeBank.setEt_content(paymentFromDetail.records.payeeBank);           //收款银行
                    tv_remark.setText(paymentFromDetail.records.remark);                     //备注
                    tv_description.setText(paymentFromDetail.records.description);                //付款说明

                    // Each response customer is copied into the adapter's row type. Its id becomes
                    // custId, which the row click uses for navigation.
                    lstCustomer.clear();
                    for (PaymentFromDetail.Records.Customer customer : paymentFromDetail.records.customer) {
                        ReimbursementCustomerList.Customer customer1 = new ReimbursementCustomerList.Customer();
                        customer1.custId = customer.id;
                        customer1.custType = customer.custType;
                        customer1.custName = customer.name;
                        customer1.addr = customer.addr;
                        customer1.money = customer.money;
                        lstCustomer.add(customer1);
                    }
                    // Called after the list is refilled so the list height matches the new row
                    // count.
                    refreshCust();

                    if (paymentFromDetail.records.photoIds != null && paymentFromDetail.records.photoIds.size() > 0) {
                        lgv_photo.clearImages();
                        lgv_photo.addImages(paymentFromDetail.records.photoIds, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }

                    // The posting section, with its date, title and voucher files, is revealed
                    // only for status 3; the layout keeps it hidden for other statuses.
                    if (paymentFromDetail.records.status == 3) {
                        lv_postTop.setVisibility(View.VISIBLE);
                        ll_postDate.setVisibility(View.VISIBLE);
                        lv_postCenter.setVisibility(View.VISIBLE);
                        lgv_postFiles.setVisibility(View.VISIBLE);
                        lv_postBottom.setVisibility(View.VISIBLE);
                        lv_postBottom.setVisibility(View.VISIBLE);
                        tv_postDate.setText(ATADateUtils.getStrTime(new Date(paymentFromDetail.records.postDate), "yyyy-MM-dd"));
                        lgv_postFiles.clearImages();
                        lgv_postFiles.setTitle("过账凭证");
                        lgv_postFiles.addImages(paymentFromDetail.records.postFiles, false, false);
                    }

                    // Kept so the cancel and comment requests use the code the server returned,
                    // even when the fragment was opened by id.
                    code = paymentFromDetail.records.code;

                    // The approval process is fetched only when the form has a code, and the
                    // button bar is set only in this callback.
                    if (paymentFromDetail.records.code != null) {                               //审核流程
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(paymentFromDetail.records.code, PaymentFromDetailFragment.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                                // FROM_NOTAUDIT or a customer-detail origin hides the bar and
                                // FROM_AUDIT shows it. FROM_DETAIL with an approval process shows
                                // the comment button, and shows cancel only at status 1. Without a
                                // process, the comment button is hidden and the bar appears only
                                // at status 1, with cancel. Example: FROM_DETAIL, no process,
                                // status 2 hides the whole bar.
                                if (from.equals("FROM_NOTAUDIT") || isFromCustDetail) {
                                    ll_btn_discuss.setVisibility(View.GONE);
                                } else if (from.equals("FROM_AUDIT")) {
                                    ll_btn_discuss.setVisibility(View.VISIBLE);
                                } else if (from.equals("FROM_DETAIL")) {
                                    if (processes.size() > 0) {                                                                                 //已有审核流程时显示评论
                                        ll_btn_discuss.setVisibility(View.VISIBLE);
                                        btn_discuss.setVisibility(View.VISIBLE);
                                        if (paymentFromDetail.records.status == 1) {
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_cancel.setVisibility(View.GONE);
                                        }

                                    } else {
                                        btn_discuss.setVisibility(View.GONE);
                                        if (paymentFromDetail.records.status == 1) {
                                            ll_btn_discuss.setVisibility(View.VISIBLE);
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_btn_discuss.setVisibility(View.GONE);
                                            btn_cancel.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                apv_process.setCarbonCopy(carbonCopy);
                            }
                        });
                    }

                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(paymentFromDetail), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Sizes the non-scrolling list at 61dp per row, converted to pixels. Example: 3 customers give
     * 183dp; an empty list gets height 0.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(getActivity(), 61 * lstCustomer.size());
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches the comment and cancel listeners; it runs on every onCreateView, replacing the
     * earlier listeners.
     */
    private void loadEvent() {
        btn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {        //评论
                // Each tap builds a fresh dialog view and stores it in the field, so a later photo
                // result always goes to the newest dialog.
                if (dialogRejectView != null) {
                    dialogRejectView = null;
                }
                dialogRejectView = new DialogRemakeFileView(getContext());
                dialogRejectView.setEditViewHint("请输入评论内容");
                // A comment cannot be submitted with empty text; the dialog view shows the given
                // message instead.
                dialogRejectView.setEditCanBeNull(false);
                dialogRejectView.setEditCanNotBeNullAlertMsg("评论内容不能为空");

                Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(dialogRejectView, layoutParams);

                dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {
                    @Override
                    public void onSelectFile() {
                        // With camera permission the album opens at once. When Android asks for a
                        // rationale, an explanation dialog comes first and opens the album on OK.
                        // Otherwise the album opens directly, except on HUAWEI or HONOR brands,
                        // which get the same explanation dialog first.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            doGetPhoto();
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(getActivity(), new IAlertCallBack() {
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
                            if (!Build.BRAND.equals("HUAWEI") && !Build.BRAND.equals("HONOR")) {
                                doGetPhoto();
                            } else {
                                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {
                                    }
                                });
                                alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                            }
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOKClick(final String e, final ArrayList<ImageIcon> lstIcon) {
                        // Asks for confirmation before submitting. On confirm, nothing happens
                        // unless isClicked is true. It then clears isClicked, shows progress,
                        // starts the upload and closes the comment dialog.
                        DialogUIUtils.showMdAlert(getActivity(), "提示", "确认提交？", new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                if (isClicked) {
                                    isClicked = false;
                                    DDZGetJason.showShowProgress(getContext());
                                    uploadFile(e, lstIcon);
                                    dialog.dismiss();
                                }

                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                });

                dialog.show();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the popup built in initView, which exists only when from is
                // "FROM_DETAIL".
                popupMenu.show();
            }
        });
    }

    /**
     * Opens the EasyPhotos album with at most 9 selections under REQUEST_SELECT_PHOTO. The
     * authority must match the FileProvider the app declares for camera captures.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(PaymentFromDetailFragment.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick is handled. Each picked photo path becomes an ImageIcon url
        // with an empty tag, and uploadFile later uploads these icons as local files.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_PHOTO) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> paths = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                paths.add(photo.path);
            }
            ArrayList<ImageIcon> lstIcon = new ArrayList<>();
            for (String path : paths) {
                ImageIcon mIcon = new ImageIcon();
                mIcon.url = path;
                mIcon.tag = "";
                lstIcon.add(mIcon);
            }
            // Replaces the images shown in the current comment dialog. The album is launched only
            // from that dialog, so the field is set when this runs.
            dialogRejectView.setImages(lstIcon);
        }
    }

    /**
     * Splits the dialog's icons into already uploaded ones, which give their ids, and local paths,
     * which must be uploaded first. The add-button placeholder is skipped. Example: icons [id 7,
     * local a.jpg, add button] give fileIds [7] and urls [a.jpg]; if the upload returns id 12, the
     * comment is sent with [7, 12]. With no local paths the comment is sent at once.
     */
    private void uploadFile(final String e, ArrayList<ImageIcon> lstIcon) {
        final ArrayList<Integer> fileIds = new ArrayList<>();
        final ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < lstIcon.size(); i++) {
            ImageIcon mIcon = lstIcon.get(i);
            //已上传的取文件id，未上传的取本地路径
            if (mIcon.isAddBtn == false && mIcon.id != 0)
                fileIds.add((int) mIcon.id);
            if (mIcon.isAddBtn == false && ATAStringUtils.isNullOrEmpty(mIcon.url) == false && mIcon.id == 0)
                urls.add(mIcon.url);
        }
        if (urls.size() > 0) {
            DDZGetJason.uploadFiles(getContext(), urls, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gs = new Gson();
                    CommonUploadmultifile uploadmultifile = gs.fromJson(result, CommonUploadmultifile.class);
                    // On an upload failure the comment is not sent; uploadFiles hides the
                    // progress indicator.
                    if (uploadmultifile != null && uploadmultifile.rc == 0) {
                        // Server ids are appended after the ids of files that were already
                        // uploaded, keeping that order.
                        for (int i = 0; i < uploadmultifile.files.size(); i++) {
                            Integer fileId = (int) uploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        getAuditPass(e, fileIds);

                    } else {
                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            getAuditPass(e, fileIds);
        }
    }

    /**
     * Posts the comment text and the form code to /audit/comment. fileIds is set only when the
     * list is non-empty; otherwise the field keeps its default. On success initData reloads the
     * form so the approval process shows the new comment.
     */
    private void getAuditPass(String e, ArrayList<Integer> fileIds) {
        AuditPassSend auditPassSend = new AuditPassSend();
        auditPassSend.userId = ddzCache.getAccountEncryId();
        auditPassSend.code = code;
        auditPassSend.opinion = e;
        if (fileIds != null && fileIds.size() > 0) {
            auditPassSend.fileIds = fileIds;
        }
        String sendStr = auditPassSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/comment", sendStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                // The progress started in onPositive is hidden as soon as any response arrives,
                // before it is parsed.
                DDZGetJason.hideShowProgress();
                Gson gs = new Gson();
                AuditPass auditPass = gs.fromJson(result, AuditPass.class);
                if (auditPass.rc == 0) {
                    initData();
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(auditPass), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
