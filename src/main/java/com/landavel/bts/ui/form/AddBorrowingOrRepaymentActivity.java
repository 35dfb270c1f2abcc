/*
 * Builds the form for creating or editing a loan application (type 1) or a repayment (type 2), and
 * sends it to the enterprise server. onCreate starts the settlement-account request, reads the ID,
 * TYPE and FROM_DETAIL extras, and then either sets up an empty form or loads the saved record
 * through getDetail. The submit button checks the fields and then runs a chain in which each step
 * starts from the previous network callback: getFunctionFlow, an optional flow picker, uploadFile,
 * then doSubmit. Results from the employee, photo, flow and loan pickers all come back through
 * onActivityResult. In repayment mode, the per-loan amounts in lstSelectLoans are summed into
 * et_money by refreshMoney. Most methods share the fields type, id, flowId, fileIds, getDate,
 * accountId and applyUserId.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.RepaymentAccountGet;
import com.landavel.bts.business.jasondata.RepaymentDetail;
import com.landavel.bts.business.jasondata.RepaymentDetailSend;
import com.landavel.bts.business.jasondata.RepaymentEditSend;
import com.landavel.bts.business.jasondata.RepaymentGetBorrowListGet;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddBorrowingOrRepaymentActivity extends DDZTitleActivity {


    /**
     * Request codes that onActivityResult uses to tell the photo picker, employee picker and loan
     * picker apart. DDZConsts.REQUEST_FUNCTION_FLOW is the fourth code it handles.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    private final int SELECT_PERSON = 123;//选择申请人
    private static final int REQUEST_CODE_LOAN = 101;

    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * Attachment grid built in initView and added to ll_file. uploadFile reads its current image
     * list to decide what to upload.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Server ids of the attachments, sent as photoIds. getDetail fills it for a saved record, and
     * uploadFile clears and rebuilds it before each submit.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    @ViewInject(R.id.rl_loan_reason)
    RelativeLayout rl_loan_reason; // 借款原因

    @ViewInject(R.id.et_loan_reason)
    EditText et_loan_reason; // 借款原因
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.et_money)
    EditText et_money;

    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    /**
     * Set to the current real user in initView. getDetail or an employee pick replaces it, and it
     * is passed to the loan picker as USER_ID.
     */
    private Long applyUserId; // 申请人

    @ViewInject(R.id.tv_account_name)
    TextView tv_account_name;
    @ViewInject(R.id.tv_user)
    TextView tv_user;
    @ViewInject(R.id.tv_money)
    TextView tv_money;

    @ViewInject(R.id.tv_data)
    TextView tv_data;
    @ViewInject(R.id.tv_data_text)
    TextView tv_data_text;
    // 结算账户 ID
    private Integer accountId;

    // 结算账户列表
    private ArrayList<RepaymentAccountGet.Account> accountList = new ArrayList<>();
    /**
     * Start-of-day milliseconds of the chosen date. It stays null until the user picks a date or
     * getDetail loads one, and submit is refused while it is null.
     */
    Long getDate;
    /**
     * 1 selects the loan-application form, 2 the repayment form. It comes from the TYPE extra
     * (default 1), and getDetail overwrites it with the saved record's type.
     */
    int type;
    private boolean fromDetail;
    /**
     * 0 means a new record, and any other value edits that record. It is sent unchanged as the id
     * of the edit request.
     */
    private long id;
    /**
     * Audit flow sent with the edit. It is null when the server lists no flow, and 0 when a picker
     * result has no FUNCTION_FLOW_ID extra.
     */
    private Long flowId;

    @ViewInject(R.id.rl_loans)
    RelativeLayout rl_loans;
    @ViewInject(R.id.lv_loans)
    ListView lv_loans;
    /**
     * Loans being repaid, each holding the amount typed in its row as paymentMoney. The row
     * adapter, the submit checks, refreshMoney and doSubmit all read this same list.
     */
    ArrayList<RepaymentGetBorrowListGet.Loan> lstSelectLoans = new ArrayList<>();
    CommonATAAdapter<RepaymentGetBorrowListGet.Loan> loanCommonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_borrowing);
        x.view().inject(this);
        // getAccount only starts a request, so the account list fills in later. initIntent must
        // run before initView because initView branches on id and type.
        getAccount();
        initIntent();
        initView();
    }

    private void initIntent() {
        // A missing ID extra gives 0, which opens the form as a new record.
        id = getIntent().getLongExtra("ID", 0);
        type = getIntent().getIntExtra("TYPE", 1);
        fromDetail = getIntent().getBooleanExtra("FROM_DETAIL", false);
    }

    private void initView() {
        // A new record gets its labels right away. A saved record gets them in getDetail's
        // callback, because the type comes from the server.
        if (id == 0) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
            initForType();
        } else {
            tv_tip.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }
        // Checks run in this order: amount not empty, every loan row, date chosen, then loan
        // reason for type 1. The first failure shows a toast and stops, and passing every check
        // starts getFunctionFlow.
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick
            @Override
            public void onRightClickWithView(View view) {
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请先填写金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list is empty unless loans were loaded or picked, so in loan-application
                // mode this loop usually does nothing. A row whose amount is empty is rejected
                // before it is parsed.
                for (RepaymentGetBorrowListGet.Loan loan : lstSelectLoans) {
                    if (ATAStringUtils.isNullOrEmpty(loan.paymentMoney)) {
                        Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请输入本次还款金额", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A row amount of zero or text that is not a number is rejected, and so is one
                    // above the row's needPayment.
                    double paymentMoney;
                    try {
                        paymentMoney = Double.parseDouble(loan.paymentMoney);
                    } catch (NumberFormatException e) {
                        paymentMoney = 0;
                    }
                    if (paymentMoney == 0) {
                        Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请输入正确的还款金额", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Amounts are compared as doubles. For example, a row of "100" against a
                    // needPayment of "80" is rejected.
                    if (paymentMoney > Double.parseDouble(loan.needPayment)) {
                        Toast.makeText(AddBorrowingOrRepaymentActivity.this, "本次还款不能大于待还金额", Toast.LENGTH_SHORT).show();

                        return;
                    }
                }
                if (null == getDate) {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请先选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loan reason is required only for type 1. The repayment form hides that
                // field.
                if (type == 1 && TextUtils.isEmpty(et_loan_reason.getText().toString())) {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请先填写借款原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                getFunctionFlow();
            }
        });
        // Only the repayment form shows the loans list. Each Loan becomes one row of
        // view_select_loans, and the row's amount field writes back into that Loan.
        if (type == 2) {
            rl_loans.setVisibility(View.VISIBLE);
            loanCommonATAAdapter = new CommonATAAdapter<RepaymentGetBorrowListGet.Loan>(AddBorrowingOrRepaymentActivity.this, lstSelectLoans, R.layout.view_select_loans) {
                @Override
                public void convert(ViewATAHolder holder, final RepaymentGetBorrowListGet.Loan loan, int position) {
                    holder.setText(R.id.tv_code, loan.code);
                    // loanTime is in epoch milliseconds and is shown as a date only.
                    holder.setText(R.id.tv_loanTime, ATADateUtils.getStrTime(new Date(loan.loanTime), "yyyy-MM-dd"));
                    holder.setText(R.id.tv_user_name, loan.userNames);
                    holder.setText(R.id.tv_loanMoney, loan.loanMoney + "元");
                    holder.setText(R.id.tv_needPayment, loan.needPayment + "元");
                    holder.setText(R.id.tv_loan_reason, loan.loanReason);
                    holder.setViewVisible(R.id.view_line_edit, View.VISIBLE);
                    final EditText et_paymentMoney = (EditText) holder.getView(R.id.et_paymentMoney);
                    // The row field is filled from the model, and an empty string is used when
                    // paymentMoney is empty so a reused row does not keep another loan's amount.
                    if (!ATAStringUtils.isNullOrEmpty(loan.paymentMoney)) {
                        et_paymentMoney.setText(loan.paymentMoney);
                    } else {
                        et_paymentMoney.setText("");
                    }
                    et_paymentMoney.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // The model is updated only while the field has focus, so setText
                            // calls made during binding, which have no focus, never overwrite
                            // paymentMoney. refreshMoney still runs on every change, so et_money
                            // keeps following the sum.
                            if (et_paymentMoney.hasFocus()) {
                                if (!TextUtils.isEmpty(et_paymentMoney.getText().toString())) {
                                    loan.paymentMoney = et_paymentMoney.getText().toString();
                                } else {
                                    loan.paymentMoney = "";
                                }
                            }
                            refreshMoney();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    holder.setText(R.id.tv_loan_reason, loan.loanReason);
                }
            };
            lv_loans.setAdapter(loanCommonATAAdapter);
            lv_loans.setEnabled(false);
        }

        // The applicant defaults to the signed-in user. For a saved record, getDetail's callback
        // replaces this later because it arrives after initView.
        applyUserId = ddzCache.getRealUserId();
        tv_user_name.setText(ddzCache.getRealName());
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(AddBorrowingOrRepaymentActivity.this);
        ArrayList<ImageIcon> imageIconArrayList = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIconArrayList, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long affairId) {
                // Each branch ends in doGetPhoto, either directly or after OK in an explanation
                // dialog. Cancel in the dialog does nothing. Whether the dialog appears depends on
                // the camera permission state and the device brand.
                if (ContextCompat.checkSelfPermission(AddBorrowingOrRepaymentActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddBorrowingOrRepaymentActivity.this,
                        Manifest.permission.CAMERA)) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddBorrowingOrRepaymentActivity.this, new IAlertCallBack() {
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
                    // The brand check is an exact, case-sensitive match on HUAWEI or HONOR. Other
                    // brands without a rationale go straight to the picker.
                    if (android.os.Build.BRAND.equals("HUAWEI") || android.os.Build.BRAND.equals("HONOR")) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddBorrowingOrRepaymentActivity.this, new IAlertCallBack() {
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

            @Override
            public void onLongClick(long affairId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }

    private void doGetPhoto() {
        Intent intentPhoto = new Intent(AddBorrowingOrRepaymentActivity.this, FileTypeSelectActivity.class);
        // The picker is told which upload category applies. It returns the chosen icons under
        // "PARCELABLE", which onActivityResult handles with REQUEST_SELECT_PHOTO.
        intentPhoto.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_JHK);
        startActivityForResult(intentPhoto, REQUEST_SELECT_PHOTO);
    }

    /**
     * Sets the title and the required-field labels for the current type. The asterisk is colored
     * through Html.fromHtml. The last tv_user label runs for both types, so in type 2 it replaces
     * the borrower label set just before.
     */
    public void initForType() {
        if (type == 1) {
            setTitleBarText("借款申请");
            tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "借款金额(元)"));
            tv_data_text.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "借款日期"));
            rl_loan_reason.setVisibility(View.VISIBLE);
        } else {
            setTitleBarText("还款申请");
            tv_user.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "借款人"));
            tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "还款金额(元)"));
            tv_data_text.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "还款日期"));
            rl_loan_reason.setVisibility(View.GONE);
        }
        tv_user.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "申请人"));
    }


    /**
     * xUtils binds clicks on these four views to this method.
     */
    @Event({R.id.rl_account, R.id.rl_user, R.id.rl_data, R.id.rl_loans})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_account:
                inputAccount();
                break;

            case R.id.rl_user:
                Intent intent = new Intent(AddBorrowingOrRepaymentActivity.this, EmployeeSelectActivity.class);
                startActivityForResult(intent, SELECT_PERSON);
                break;
            case R.id.rl_data:
                inputTime();
                break;
            case R.id.rl_loans:
                // The isClicked flag lets the loan picker open only once per click and is cleared
                // right after launch. The picker receives the current selection, the record id and
                // the applicant, and REQUEST_CODE_LOAN brings back the new list.
                if (isClicked) {
                    Intent intent2 = new Intent(AddBorrowingOrRepaymentActivity.this, RepaymentSelectBorrowListActivity.class);
                    intent2.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstSelectLoans);
                    intent2.putExtra("ID", id);
                    intent2.putExtra("USER_ID", applyUserId);
                    startActivityForResult(intent2, REQUEST_CODE_LOAN);
                    isClicked = false;
                }
                break;
        }
    }

    private void inputAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("结算账户");
        if (accountList.size() > 0) {
            // items and ids are parallel arrays, so the index the dialog returns in which maps the
            // shown name back to its account id.
            final String[] items = new String[accountList.size()];
            final Integer[] ids = new Integer[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                RepaymentAccountGet.Account account = accountList.get(i);
                items[i] = account.accountName;
                ids[i] = account.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    tv_account_name.setText(items[which]);
                    accountId = ids[which];
                }
            });
            builder.show();
        } else {
            // Shown when getAccount has not answered yet or returned no accounts.
            Toast.makeText(AddBorrowingOrRepaymentActivity.this, "结算账户为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }


    }

    private void inputTime() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        new DatePickerDialog(
                this,
                onDayDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    DatePickerDialog.OnDateSetListener onDayDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar ca = Calendar.getInstance();
            // Calendar months are 0-based, the same as DatePicker's, so a picked month of 2 is
            // March in both. Hour, minute and second are forced to 0.
            ca.set(year, month, dayOfMonth, 0, 0, 0);
            String startTxt = ATADateUtils.getStrTime(ca.getTime(), "yyyy年MM月dd日");
            tv_data.setText(startTxt);
            // The label uses a long date format, while getDetail fills the label with yyyy-MM-dd.
            // Only getDate is sent to the server.
            getDate = ATADateUtils.getDateStartLongs(ca);
        }
    };

    private void getAccount() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        // Requests the settlement accounts for this user. On rc 0 the returned accounts are
        // appended to accountList, and any other code is shown as a toast.
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(AddBorrowingOrRepaymentActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/repayment/getaccount",
                send.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        RepaymentAccountGet get = new Gson().fromJson(data, RepaymentAccountGet.class);
                        if (get.rc == 0) {
                            accountList.addAll(get.retList);
                        } else {
                            ToastUtils.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(get));
                        }
                    }
                });
    }


    private void getDetail() {
        // Loads a saved record by id. On rc 0 it takes type from the record, relabels the form and
        // fills every field. Any other code only shows a toast, which leaves the form empty.
        RepaymentDetailSend send = new RepaymentDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AddBorrowingOrRepaymentActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/repayment/detail",
                jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        RepaymentDetail detail = new Gson().fromJson(data, RepaymentDetail.class);
                        if (detail.rc == 0) {
                            type = detail.repayment.type;
                            initForType();
                            tv_status.setText(DDZTypes.getAcceptanceStatus(detail.repayment.status) + " " + detail.repayment.opinion);
                            applyUserId = detail.repayment.user.id;
                            tv_user_name.setText(detail.repayment.user.name);
                            et_money.setText(detail.repayment.money.toString());
                            tv_account_name.setText(detail.repayment.account.name);
                            accountId = detail.repayment.account.id;
                            tv_data.setText(ATADateUtils.getStrTime(new Date(detail.repayment.loanTime), "yyyy-MM-dd"));
                            getDate = detail.repayment.loanTime;
                            et_remark.setText(detail.repayment.remark);
                            if (type == 1) {
                                et_loan_reason.setText(detail.repayment.loanReason);
                            }
                            if (type == 2) {
                                // Each saved repayment row is copied into a Loan so the same
                                // adapter, checks and doSubmit work for edits as for new picks.
                                for (RepaymentDetail.RepaymentDetailListModel model : detail.repaymentDetailsList) {
                                    RepaymentGetBorrowListGet.Loan loan = new RepaymentGetBorrowListGet.Loan();
                                    loan.id = model.id;
                                    loan.code = model.code;
                                    loan.userNames = model.userNames;
                                    loan.loanMoney = model.loanMoney;
                                    loan.loanTime = model.loanTime;
                                    loan.accountName = model.accountName;
                                    loan.loanReason = model.loanReason;
                                    loan.paymentMoney = model.paymentMoney;
                                    loan.needPayment = model.needPayment;
                                    loan.remark = model.remark;
                                    loan.status = model.status;
                                    lstSelectLoans.add(loan);
                                }
                                refreshLoans();

                            }


                            // Saved images are shown in the grid and their ids recorded.
                            // uploadFile rebuilds fileIds from the grid before submitting anyway.
                            if (detail.repayment.images != null) {
                                lineTextTitleAndImageIconGridView.showDatums(detail.repayment.images, true, true);
                                for (ImageIcon imageIcon : detail.repayment.images) {
                                    fileIds.add((int) imageIcon.id);
                                }
                            }
                        } else {
                            Toast.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void refreshLoans() {
        // While any loan is selected the amount cannot be typed, because refreshMoney derives it.
        // This uses the adapter that initView creates for type 2.
        if (lstSelectLoans.size() > 0) {
            et_money.setEnabled(false);
        } else {
            et_money.setEnabled(true);
        }
        loanCommonATAAdapter.notifyDataSetChanged();
    }

    final void getFunctionFlow() {
        // Asks the server for the audit flows of this function. The existing note below explains
        // how their count chooses the next step.
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_BORROWING_OR_REPAYMENT;
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(AddBorrowingOrRepaymentActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/audit/getfunctionflows",
                jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        FunctionFlowGet get = new Gson().fromJson(data, FunctionFlowGet.class);
                        if (get.rc == 0) {
                            // The audit flows for function
                            // REMINDER_FUNCTION_FLOW_BORROWING_OR_REPAYMENT decide the route. With
                            // no flow, flowId is null. With exactly one, it is used directly. With
                            // more than one, the user picks, and onActivityResult resumes with
                            // request REQUEST_FUNCTION_FLOW.
                            if (get.flows.size() == 0) {
                                flowId = null;
                                uploadFile();
                            } else if (get.flows.size() == 1) {
                                flowId = get.flows.get(0).id;
                                uploadFile();
                            } else {
                                Intent intent = new Intent(AddBorrowingOrRepaymentActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", get);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void uploadFile() {
        //图片
        fileIds.clear();
        ArrayList<ImageIcon> imageIconArrayList = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> fileUrls = new ArrayList<>();
        for (int i = 0; i < imageIconArrayList.size(); i++) {
            ImageIcon imageIcon = imageIconArrayList.get(i);
            if (!imageIcon.isAddBtn && 0 != imageIcon.id) {
                fileIds.add((int) imageIcon.id);
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                fileUrls.add(imageIcon.url);
            }
        }
        //服务器
        if (fileUrls.size() > 0) {
            DDZGetJason.uploadFiles(AddBorrowingOrRepaymentActivity.this, fileUrls, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String data) {
                    CommonUploadmultifile mult = new Gson().fromJson(data, CommonUploadmultifile.class);
                    if (mult != null && mult.rc == 0) {
                        for (int i = 0; i < mult.files.size(); i++) {
                            Integer id = (int) mult.files.get(i).id;
                            fileIds.add(id);
                        }
                        doSubmit();
                    } else {
                        // A failed upload only shows a toast. The form stays open and nothing is
                        // submitted.
                        Toast.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(mult), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            doSubmit();
        }
    }

    private void doSubmit() {
        RepaymentEditSend send = new RepaymentEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        send.flowId = flowId;
        send.type = type;
        send.applyUserId = applyUserId;
        // The amount was checked as non-empty before the chain started. In repayment mode it holds
        // refreshMoney's sum.
        send.money = Double.parseDouble(et_money.getText().toString());
        send.loanTime = (getDate);
        send.remark = et_remark.getText().toString();

        send.accountId = accountId;
        send.photoIds = (fileIds);

        // Type 1 sends the loan reason. Type 2 instead sends one entry per selected loan with its
        // id and typed amount, kept as a string.
        if (type == 1) {
            send.loanReason = et_loan_reason.getText().toString();
        }

        if (type == 2) {
            for (RepaymentGetBorrowListGet.Loan loan : lstSelectLoans) {
                RepaymentEditSend.FormListModel mode = new RepaymentEditSend.FormListModel();
                mode.loanId = loan.id;
                mode.money = loan.paymentMoney;

                send.formList.add(mode);
            }
        }

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AddBorrowingOrRepaymentActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/repayment/edit",
                jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        BaseGet get = new Gson().fromJson(data, BaseGet.class);
                        // On success, the toast differs for a new record (id 0) and an edit. When
                        // opened from a detail screen, RESULT_OK with REFRESH true tells that
                        // screen to reload, and the activity then finishes.
                        if (get.rc == 0) {
                            if (id == 0) {
                                Toast.makeText(AddBorrowingOrRepaymentActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(AddBorrowingOrRepaymentActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }
                            if (fromDetail) {
                                Intent refresh = new Intent();
                                refresh.putExtra("REFRESH", true);
                                setResult(Activity.RESULT_OK, refresh);
                            }
                            finish();
                        } else {
                            Toast.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // A result from FunctionFlowListActivity (request REQUEST_FUNCTION_FLOW). A missing
                // extra gives flowId 0 rather than null. Upload and submit continue from here.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFile();
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // Add-button entries are removed from the grid's current list, the newly picked
                // icons are appended, and the grid is redrawn from the merged list.
                ArrayList<ImageIcon> imageIconArrayList = lineTextTitleAndImageIconGridView.getImageIconResult();
                ArrayList<ImageIcon> getedImageIcons = data.getParcelableArrayListExtra("PARCELABLE");
                for (int i = 0; i < imageIconArrayList.size(); i++) {
                    ImageIcon imageIcon = imageIconArrayList.get(i);
                    if (imageIcon.isAddBtn) {
                        imageIconArrayList.remove(i);
                    }
                }
                imageIconArrayList.addAll(getedImageIcons);
                lineTextTitleAndImageIconGridView.clearImages();
                lineTextTitleAndImageIconGridView.showDatums(imageIconArrayList, true, true);
            } else if (requestCode == SELECT_PERSON) {
                Employee et = data.getParcelableExtra("EMPLOYEE");
                // A new applicant makes the selected loans invalid in repayment mode. The list is
                // cleared, the amount field is unlocked, and it is reset to "0.0".
                if (et != null) {
                    applyUserId = Long.valueOf(et.userId);
                    tv_user_name.setText(et.name);
                    if (type == 2) {
                        lstSelectLoans.clear();
                        refreshLoans();
                        refreshMoney();
                    }

                }
            } else if (requestCode == REQUEST_CODE_LOAN) {
                // The previous selection is merged into the returned one. A loan already selected
                // with a non-empty amount keeps that amount, and any other loan starts at its full
                // needPayment. For example, loan 3 kept at "20" plus new loan 4 with needPayment
                // "50" gives an amount of 70.0.
                ArrayList<RepaymentGetBorrowListGet.Loan> lstDatas = data.getParcelableArrayListExtra("PARCELABLE");
                for (RepaymentGetBorrowListGet.Loan loan : lstDatas) {
                    boolean isSame = false;
                    for (RepaymentGetBorrowListGet.Loan selectedLoan : lstSelectLoans) {
                        if (loan.id == selectedLoan.id) {
                            if (selectedLoan.paymentMoney.length() > 0) {
                                loan.paymentMoney = selectedLoan.paymentMoney;
                                isSame = true;
                            }
                        }
                    }
                    if (!isSame) {
                        loan.paymentMoney = loan.needPayment;
                    }

                }
                lstSelectLoans.clear();
                lstSelectLoans.addAll(lstDatas);
                refreshLoans();
                //更新实际还款金额
                refreshMoney();
            }
        }
    }

    /**
     * Sets et_money to the sum of the paymentMoney values of the selected loans, skipping empty
     * ones. For example, "100" and "50.5" give 150.5. A value that does not parse as a number,
     * such as "." typed into a row, is skipped.
     */
    private void refreshMoney() {
        double Money = 0.00;
        for (RepaymentGetBorrowListGet.Loan loan : lstSelectLoans) {
            if (!ATAStringUtils.isNullOrEmpty(loan.paymentMoney)) {
                try {
                    Money += Double.parseDouble(loan.paymentMoney);
                } catch (NumberFormatException e) {
                    // 无法解析的金额不计入合计
                }
            }
        }
        // Java's double-to-string conversion is used, so 150 shows as "150.0" and 150.5 as
        // "150.5".
        et_money.setText(Money + "");
    }
}
