/*
 * Shows one borrowing or repayment record loaded by id, with its approval process, attachments
 * and, when opened with TYPE 2, the loans it settles. It also lets the user comment on the record
 * or withdraw it. onCreate reads the extras, builds the withdraw popup and the loan list, then
 * initData posts to "/repayment/detail" and fills the views. The record code from that response is
 * kept in a field and reused by the withdraw and comment requests, which send a null code until
 * the load succeeds. A comment runs dialog, confirm, uploadFile, getAuditPass, then initData
 * again; withdrawing or returning from the edit screen hands REFRESH back to the caller and
 * closes.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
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
import com.landavel.bts.business.jasondata.RepaymentDetail;
import com.landavel.bts.business.jasondata.RepaymentDetailSend;
import com.landavel.bts.business.jasondata.RepaymentGetBorrowListGet;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen driven by two extras: ID picks the record, and TYPE decides whether the settled-loan list
 * is built (2) or not.
 */
public class BorrowingOrRepaymentDetailActivity extends DDZTitleActivity {

    /**
     * These fields are null until x.view().inject(this) runs in onCreate, so no method below may
     * touch them before that call.
     */
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.tv_account_name)
    TextView tv_account_name;

    @ViewInject(R.id.tv_money_text)
    TextView tv_money_text;

    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;

    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;

    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;

    @ViewInject(R.id.tv_data)
    TextView tv_data;

    @ViewInject(R.id.tv_money)
    TextView tv_money;

    @ViewInject(R.id.tv_loan_reason)
    TextView tv_loan_reason;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.ll_loan_reason)
    LinearLayout ll_loan_reason;

    @ViewInject(R.id.lv_loans)
    ListView lv_loans;

    @ViewInject(R.id.rl_loans)
    RelativeLayout rl_loans;

    /**
     * Record id taken from the "ID" extra, 0 when the extra is absent; sent to "/repayment/detail"
     * and forwarded to the edit screen.
     */
    private long id;
    /**
     * Taken from the "TYPE" extra and defaulting to 1. Only the value 2 creates the loan adapter
     * and fills the loan list, while the title and the money label follow the type in the server
     * response instead.
     */
    private int type;
    /**
     * Request code for the photo album; onActivityResult uses it to route the picked photos into
     * the open comment dialog.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Request code for the edit screen opened from the popup; whichever result comes back, this
     * screen reports REFRESH and closes.
     */
    private final int FROM_DETAIL_TO_EDIT = 101;
    /**
     * View of the comment dialog that is currently open. It is rebuilt on every tap of
     * btn_discuss, and onActivityResult writes picked photos into it, so the album must only be
     * opened from that dialog.
     */
    DialogRemakeFileView dialogRejectView;
    /**
     * Approval code of the loaded record, set in initData and sent by the withdraw, edit and
     * comment requests.
     */
    String code;

    /**
     * The order matters: injection must come before initView so the views exist, and initView must
     * come before initData because the loan adapter it creates is used by refreshLoans once the
     * detail arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowing_detail);
        x.view().inject(this);

        initIntent();
        initView();
        initData();
        loadEvent();

    }

    /**
     * Missing extras fall back to id 0 and type 1, so a bare launch shows the borrowing layout
     * without a loan list.
     */
    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getLongExtra("ID", 0);
        type = intent.getIntExtra("TYPE", 1);
    }

    /**
     * Popup anchored to btn_cancel; its items are inflated in initView and shown from the
     * btn_cancel click handler.
     */
    PopupMenu popupMenu = null;

    /**
     * Sets up widgets that do not depend on server data; the content itself is filled later by
     * initData.
     */
    private void initView() {
        lgv_photo.setTitle("附件");

        popupMenu = new PopupMenu(this, btn_cancel);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Withdraw and delete: sends type 0 with the stored code to "/audit/cancel".
                    // When rc is 0, the caller receives REFRESH and this screen closes.
                    case R.id.cancelDelete:
                    //取消删除

                        OnlyUserIdCodeOrIdSend requestAccess = new OnlyUserIdCodeOrIdSend();
                        requestAccess.userId = ddzCache.getAccountEncryId();
                        requestAccess.code = code;
                        requestAccess.type = 0;
                        String reJsonRa = requestAccess.getJsonString();

                        DDZGetJason.getEnterpriseJasonData(BorrowingOrRepaymentDetailActivity.this, ddzCache.getEnterpriseUrl(), "/audit/cancel", reJsonRa, new IGetJason() {
                            @Override
                            public void onSuccess(String result) {
                                Gson gson = new Gson();
                                BaseGet baseGet = gson.fromJson(result, BaseGet.class);

                                // rc 0 means success; any other value is turned into a message by
                                // DDZResponseUtils.GetReCode and shown as a toast.
                                if (baseGet.rc == 0) {
                                    Toast.makeText(BorrowingOrRepaymentDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    // 返回数据
                                    Intent intent = new Intent();
                                    intent.putExtra("REFRESH", true);
                                    setResult(RESULT_OK, intent);

                                    finish();

                                } else {
                                    Toast.makeText(BorrowingOrRepaymentDetailActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        break;
                    // Withdraw for editing: sends type 1 to the same endpoint. Only after it
                    // succeeds does it open AddBorrowingOrRepaymentActivity with the same ID and
                    // TYPE plus a FROM_DETAIL flag, expecting a result under FROM_DETAIL_TO_EDIT.
                    case R.id.cancelEdit:
                    //编辑

                        OnlyUserIdCodeOrIdSend or = new OnlyUserIdCodeOrIdSend();
                        or.userId = ddzCache.getAccountEncryId();
                        or.code = code;
                        or.type = 1;
                        String reJson = or.getJsonString();

                        DDZGetJason.getEnterpriseJasonData(BorrowingOrRepaymentDetailActivity.this, ddzCache.getEnterpriseUrl(), "/audit/cancel", reJson, new IGetJason() {
                            @Override
                            public void onSuccess(String result) {
                                Gson gson = new Gson();
                                BaseGet baseGet = gson.fromJson(result, BaseGet.class);

                                if (baseGet.rc == 0) {
                                    Toast.makeText(BorrowingOrRepaymentDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(BorrowingOrRepaymentDetailActivity.this, AddBorrowingOrRepaymentActivity.class);
                                    intent.putExtra("ID", id);
                                    intent.putExtra("FROM_DETAIL", true);
                                    intent.putExtra("TYPE", type);
                                    startActivityForResult(intent, FROM_DETAIL_TO_EDIT);

                                } else {
                                    Toast.makeText(BorrowingOrRepaymentDetailActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        MenuInflater inflater = getMenuInflater();
        // The menu resource must contain the cancelDelete and cancelEdit ids, or the switch above
        // never matches and taps do nothing.
        inflater.inflate(R.menu.order_cancel_select, popupMenu.getMenu());

        // The adapter is bound to lstSelectLoans while that list is still empty; initData fills it
        // and calls refreshLoans after the detail arrives.
        if (type == 2) {
            rl_loans.setVisibility(View.VISIBLE);
            loanCommonATAAdapter = new CommonATAAdapter<RepaymentGetBorrowListGet.Loan>(BorrowingOrRepaymentDetailActivity.this, lstSelectLoans, R.layout.view_select_loans) {
                @Override
                public void convert(ViewATAHolder holder, final RepaymentGetBorrowListGet.Loan item, int position) {

                    holder.setText(R.id.tv_code, item.code);
                    // loanTime goes through new Date(long), so it is read as milliseconds since
                    // the epoch and shown as a calendar day, e.g. 2021-03-05.
                    holder.setText(R.id.tv_loanTime, ATADateUtils.getStrTime(new Date(item.loanTime), "yyyy-MM-dd"));
                    holder.setText(R.id.tv_user_name, item.userNames);

                    holder.setText(R.id.tv_loanMoney, item.loanMoney + "元");

                    holder.setText(R.id.tv_needPayment, item.needPayment + "元");

                    holder.setText(R.id.tv_loan_reason, item.loanReason);

                    EditText et_paymentMoney = (EditText) holder.getView(R.id.et_paymentMoney);
                    // A null or empty payment shows a blank field; otherwise the yuan sign is
                    // appended, so "500" is shown as "500元".
                    if (ATAStringUtils.isNullOrEmpty(item.paymentMoney)) {
                        et_paymentMoney.setText("");
                    } else {
                        et_paymentMoney.setText(item.paymentMoney + "元");
                    }
                    // The amount field reuses the selection row layout but is read-only here.
                    et_paymentMoney.setEnabled(false);

                    holder.setText(R.id.tv_loan_reason, item.loanReason);

                    View ll_real_content = holder.getView(R.id.ll_real_content);
                    ll_real_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The isClicked guard stops rapid taps from stacking several screens.
                            // Each tap opens this same activity for that loan with TYPE 1, so it
                            // shows as a plain borrowing record with no loan list.
                            if (isClicked) {
                                Intent goIntent = new Intent(BorrowingOrRepaymentDetailActivity.this, BorrowingOrRepaymentDetailActivity.class);
                                goIntent.putExtra("ID", item.id);
                                goIntent.putExtra("TYPE", 1);
                                startActivity(goIntent);
                                isClicked = false;

                            }
                        }
                    });

                }
            };

            lv_loans.setAdapter(loanCommonATAAdapter);
            // The ListView itself is disabled; the only navigation out of a row is the click
            // listener set on each row's content view in convert.
            lv_loans.setEnabled(false);
        }

    }

    /**
     * Loads the record and fills every field; getAuditPass calls it again after a comment
     * succeeds, so each step must tolerate running a second time on the same views.
     */
    private void initData() {


        RepaymentDetailSend requestAccess = new RepaymentDetailSend();
        requestAccess.userId = ddzCache.getAccountEncryId();
        requestAccess.id = id;
        String reJson = requestAccess.getJsonString();

        DDZGetJason.getEnterpriseJasonData(BorrowingOrRepaymentDetailActivity.this, ddzCache.getEnterpriseUrl(), "/repayment/detail", reJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RepaymentDetail detailGet = gson.fromJson(result, RepaymentDetail.class);

                if (detailGet.rc == 0) {

                    // Status line is the label from DDZTypes for the numeric status, then a space,
                    // then the server's opinion text.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(detailGet.repayment.status) + " " +detailGet.repayment.opinion);


                    // Type 1 in the response selects the borrowing title and money label and shows
                    // the loan reason; any other value gets the repayment wording and hides the
                    // reason row.
                    if (detailGet.repayment.type == 1) {
                        setTitleBarText("借款详情");
                        tv_money_text.setText("借款金额");

                        ll_loan_reason.setVisibility(View.VISIBLE);
                        tv_loan_reason.setText(detailGet.repayment.loanReason);
                    } else {
                        setTitleBarText("还款详情");
                        tv_money_text.setText("还款金额");

                        ll_loan_reason.setVisibility(View.GONE);
                    }


                    tv_user_name.setText(detailGet.repayment.user.name);
                    // money is an object and is shown through toString, so its formatting is
                    // whatever that type produces.
                    tv_money.setText(detailGet.repayment.money.toString());

                    tv_account_name.setText(detailGet.repayment.account.name);

                    tv_data.setText(ATADateUtils.getStrTime(new Date(detailGet.repayment.loanTime), "yyyy-MM-dd"));

                    tv_remark.setText(detailGet.repayment.remark);

                    // A non-empty image list replaces the grid contents; clearing first keeps a
                    // reload from doubling them. A null or empty list hides the attachment grid.
                    if (detailGet.repayment.images != null && detailGet.repayment.images.size() > 0) {
                        lgv_photo.clearImages();
                        lgv_photo.addImages(detailGet.repayment.images, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }


                    // code is stored even when null. In that case neither the approval process,
                    // nor the action buttons, nor the loan list are loaded.
                    code = detailGet.repayment.code;
                    if (detailGet.repayment.code != null) {
                        // Button visibility follows the process list and status. With a non-empty
                        // process, the comment button shows and withdraw shows only when status is
                        // 1. With an empty process, the comment button hides, and the whole button
                        // row shows only for status 1, holding just withdraw.
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(detailGet.repayment.code, BorrowingOrRepaymentDetailActivity.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> lstProcess, String ccnames) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(lstProcess);
                                if (lstProcess.size() > 0) {
                                    ll_btn_discuss.setVisibility(View.VISIBLE);

                                    btn_discuss.setVisibility(View.VISIBLE);
                                    if (detailGet.repayment.status == 1) {
                                        btn_cancel.setVisibility(View.VISIBLE);
                                    } else {
                                        btn_cancel.setVisibility(View.GONE);
                                    }
                                } else {
                                    btn_discuss.setVisibility(View.GONE);
                                    if (detailGet.repayment.status == 1) {
                                        ll_btn_discuss.setVisibility(View.VISIBLE);
                                        btn_cancel.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_btn_discuss.setVisibility(View.GONE);
                                        btn_cancel.setVisibility(View.GONE);
                                    }

                                }
                                // Carbon-copy names from the same lookup are shown under the
                                // process steps.
                                apv_process.setCarbonCopy(ccnames);
                            }
                        });


                        if (type == 2) {
                            // reloading after a comment must not duplicate the loans already shown
                            lstSelectLoans.clear();
                            // Each detail row is copied field by field into a Loan so the adapter,
                            // which is typed on Loan, can show repayment rows with the same
                            // layout.
                            for (RepaymentDetail.RepaymentDetailListModel detailListModel : detailGet.repaymentDetailsList) {
                                RepaymentGetBorrowListGet.Loan l = new RepaymentGetBorrowListGet.Loan();
                                l.id = detailListModel.id;
                                l.code = detailListModel.code;
                                l.userNames = detailListModel.userNames;
                                l.loanMoney = detailListModel.loanMoney;
                                l.loanTime = detailListModel.loanTime;
                                l.accountName = detailListModel.accountName;
                                l.loanReason = detailListModel.loanReason;
                                l.paymentMoney = detailListModel.paymentMoney;
                                l.needPayment = detailListModel.needPayment;
                                l.remark = detailListModel.remark;
                                l.status = detailListModel.status;
                                lstSelectLoans.add(l);
                            }
                            // Called only after the list is filled, because it measures the
                            // current rows to size the ListView.
                            refreshLoans();
                        }

                    }
                } else {
                    Toast.makeText(BorrowingOrRepaymentDetailActivity.this, DDZResponseUtils.GetReCode(detailGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created only in initView when type is 2, and stays null otherwise; refreshLoans relies on it
     * being present.
     */
    CommonATAAdapter<RepaymentGetBorrowListGet.Loan> loanCommonATAAdapter;
    ArrayList<RepaymentGetBorrowListGet.Loan> lstSelectLoans = new ArrayList<>();

    /**
     * Sizes the ListView to show every row, which lets the whole page scroll as one instead of the
     * list scrolling inside it. Each row is built and measured with measure(0, 0), an unspecified
     * size in both directions, and the heights are summed with one divider between each pair. For
     * example, three rows of 120px with a 2px divider give 360 + 2 × 2 = 364px. The adapter is
     * then notified so the rows are drawn.
     */
    private void refreshLoans() {
        int totalHeight = 0;
        for (int i = 0, len = loanCommonATAAdapter.getCount(); i < len; i++) {
            View listItem = loanCommonATAAdapter.getView(i, null, lv_loans);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv_loans.getLayoutParams();
        params.height = totalHeight + (lv_loans.getDividerHeight() * (lv_loans.getCount() - 1));
        lv_loans.setLayoutParams(params);
        loanCommonATAAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the two action buttons; the popup they rely on is already built by initView.
     */
    private void loadEvent() {
        btn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh dialog view is made on every tap, so text and images from an earlier
                // comment do not carry over.
                if (dialogRejectView != null) {
                    dialogRejectView = null;
                }
                dialogRejectView = new DialogRemakeFileView(BorrowingOrRepaymentDetailActivity.this);
                dialogRejectView.setEditViewHint("请输入评论内容");
                // Empty comments are refused, and the given message is shown instead.
                dialogRejectView.setEditCanBeNull(false);
                dialogRejectView.setEditCanNotBeNullAlertMsg("评论内容不能为空");
                // A plain untitled Dialog hosts the custom view, sized to wrap its content.
                final Dialog dialog = new Dialog(BorrowingOrRepaymentDetailActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(dialogRejectView, layoutParams);
                dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOKClick(final String opinion, ArrayList<ImageIcon> lstImageIconUpdate) {

                        // A second confirmation is asked before anything is sent.
                        DialogUIUtils.showMdAlert(BorrowingOrRepaymentDetailActivity.this, "提示", "确认提交？", new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // isClicked blocks double submission. The progress indicator shown
                                // here is hidden in getAuditPass once "/audit/comment" answers.
                                if (isClicked) {
                                    isClicked = false;
                                    DDZGetJason.showShowProgress(BorrowingOrRepaymentDetailActivity.this);
                                    uploadFile(opinion, lstImageIconUpdate);
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }

                    // Opens the album once the camera permission is granted. If it is not granted,
                    // an explanation dialog may come first, and its OK button also opens the
                    // album.
                    @Override
                    public void onSelectFile() {
                        // 检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                        if (ContextCompat.checkSelfPermission(BorrowingOrRepaymentDetailActivity.this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            doGetPhoto();
                        } else {
                            //用户已经拒绝过一次，再次弹出权限申请对话框需要给用户一个解释
                            if (ActivityCompat.shouldShowRequestPermissionRationale(BorrowingOrRepaymentDetailActivity.this, Manifest.permission.CAMERA)) {
                                AlertOpeUtil cd = new AlertOpeUtil(BorrowingOrRepaymentDetailActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                                cd.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                            } else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                AlertOpeUtil cd = new AlertOpeUtil(BorrowingOrRepaymentDetailActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                                cd.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                            } else {
                                // Otherwise the album is opened directly, with no dialog first.
                                doGetPhoto();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });

        // The withdraw button only opens the popup; the actual requests are sent from its item
        // handler.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu.show();
            }
        });
    }

    /**
     * Opens the photo album with a limit of 9 photos and the app's file provider authority; the
     * picked photos come back to onActivityResult under REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {

        EasyPhotos.createAlbum(BorrowingOrRepaymentDetailActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9).start((REQUEST_SELECT_PHOTO));
    }

    /**
     * Handles the photo picker and the edit screen; any other request code or result is ignored
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_SELECT_PHOTO) {
                // Picked photos are read from the "keyOfEasyPhotosResult" extra and turned into
                // icons whose url is the local path. Their id is left unset, which is how
                // uploadFile tells them apart as files still to upload.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> selectPaths = new ArrayList<>();
                for (Photo p : resultPhotos) {
                    selectPaths.add(p.path);
                }
                ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
                for (String p : selectPaths) {
                    ImageIcon i = new ImageIcon();
                    i.url = p;
                    i.tag = "";
                    lstImageIcon.add(i);
                }
                dialogRejectView.setImages(lstImageIcon);
            } else if (requestCode == FROM_DETAIL_TO_EDIT) {

                // 返回数据
                Intent intent = new Intent();
                intent.putExtra("REFRESH", true);
                setResult(RESULT_OK, intent);

                finish();

            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled edit is handled the same way as a finished one, with RESULT_OK and
            // REFRESH.
            if (requestCode == FROM_DETAIL_TO_EDIT) {
                // 返回数据
                Intent intent = new Intent();
                intent.putExtra("REFRESH", true);
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    /**
     * Splits the dialog's images and skips the add-button placeholder. Images with a non-zero id
     * are already on the server and go straight into fileIds, while images with id 0 and a url are
     * local paths to upload. For example, [id 7, local /a.jpg, add button] gives fileIds [7] and
     * paths [/a.jpg]. If the upload returns id 12, the comment is sent with [7, 12].
     */
    private void uploadFile(final String opinion, ArrayList<ImageIcon> lstImageIconUpdate) {
        //查看上传附件
        ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < lstImageIconUpdate.size(); i++) {
            ImageIcon ii = lstImageIconUpdate.get(i);
            if (!ii.isAddBtn && ii.id != 0) {
                fileIds.add((int) ii.id);
            }

            if (!ii.isAddBtn && !ATAStringUtils.isNullOrEmpty(ii.url) && ii.id == 0) {
                filePaths.add(ii.url);
            }
        }

        if (filePaths.size() > 0) {

            DDZGetJason.uploadFiles(BorrowingOrRepaymentDetailActivity.this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    CommonUploadmultifile upGet = gson.fromJson(result, CommonUploadmultifile.class);

                    // A null or failed upload shows the server message, and no comment is sent.
                    if (upGet != null && upGet.rc == 0) {

                        for (int i = 0; i < upGet.files.size(); i++) {
                            Integer f = (int) upGet.files.get(i).id;
                            fileIds.add(f);
                        }

                        getAuditPass(opinion, fileIds);

                    } else {
                        Toast.makeText(BorrowingOrRepaymentDetailActivity.this, DDZResponseUtils.GetReCode(upGet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {

            // With nothing to upload, the comment is sent right away with any existing ids.
            getAuditPass(opinion, fileIds);
        }
    }

    /**
     * Posts the comment for the stored code to "/audit/comment". fileIds is only set when it is
     * non-empty, so a comment without attachments leaves that field at its default.
     */
    private void getAuditPass(String opinion, ArrayList<Integer> fileIds) {
        AuditPassSend requestAccess = new AuditPassSend();
        requestAccess.userId = ddzCache.getAccountEncryId();
        requestAccess.code = code;
        requestAccess.opinion = opinion;
        if (fileIds != null && fileIds.size() > 0) {
            requestAccess.fileIds = fileIds;
        }
        String reJson = requestAccess.getJsonString();

        DDZGetJason.getEnterpriseJasonData(BorrowingOrRepaymentDetailActivity.this, ddzCache.getEnterpriseUrl(), "/audit/comment", reJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DDZGetJason.hideShowProgress();
                Gson gsonAudit = new Gson();
                AuditPass auditGet = gsonAudit.fromJson(result, AuditPass.class);

                if (auditGet.rc == 0) {
                    // On success, the detail is reloaded so the approval view and the buttons show
                    // the new state.
                    initData();
                    Toast.makeText(BorrowingOrRepaymentDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                } else {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(BorrowingOrRepaymentDetailActivity.this, DDZResponseUtils.GetReCode(auditGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
