/*
 * Shows one loan or repayment record, looked up by the code passed in the fragment arguments under
 * BASEDATA_CODE. onCreate reads the code. onCreateView caches the injected root view, builds an
 * adapter over lstSelectLoans, and requests /repayment/detail. The callback uses the record type
 * to choose between a loan layout (loan reason shown) and a repayment layout (list of linked loans
 * shown). It then fills the common fields, the attachments and the approval process. refreshLoans
 * sizes the list from measured rows after lstSelectLoans is refilled.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.RepaymentDetail;
import com.landavel.bts.business.jasondata.RepaymentDetailSend;
import com.landavel.bts.business.jasondata.RepaymentGetBorrowListGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.form.BorrowingOrRepaymentDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_repayment)
public class RepaymentDetailFragment extends DDZFragment {
    /**
     * Root view inflated once by xUtils injection and reused on later onCreateView calls.
     */
    private View mView;

    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_account_name)
    TextView tv_account_name;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_money_text)
    TextView tv_money_text;
    @ViewInject(R.id.tv_data)
    TextView tv_data;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lv_loans)
    ListView lv_loans;
    @ViewInject(R.id.tv_loan_reason)
    TextView tv_loan_reason;
    @ViewInject(R.id.ll_loan_reason)
    LinearLayout ll_loan_reason;

    @ViewInject(R.id.rl_loans)
    RelativeLayout rl_loans;

    /**
     * Loans linked to a repayment; the callback clears and refills it, and the adapter built in
     * onCreateView reads it.
     */
    ArrayList<RepaymentGetBorrowListGet.Loan> lstSelectLoans = new ArrayList<>();
    CommonATAAdapter<RepaymentGetBorrowListGet.Loan> loanCommonATAAdapter;

    /**
     * Record code read from the arguments in onCreate and sent as the code field of the detail
     * request.
     */
    String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // Only the first call inflates and injects; later calls reuse mView.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);

            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // The cached view is detached from its earlier parent before being returned, since a View
        // with a parent cannot be added to another container.
        ViewGroup vp = (ViewGroup) mView.getParent();
        if (vp != null) {
            vp.removeView(mView);
        }

        // Unlike the view, the adapter is rebuilt on every onCreateView, always over the same
        // lstSelectLoans list.
        loanCommonATAAdapter = new CommonATAAdapter<RepaymentGetBorrowListGet.Loan>(getActivity(), lstSelectLoans, R.layout.view_select_loans) {
            @Override
            public void convert(ViewATAHolder helper, final RepaymentGetBorrowListGet.Loan item, int position) {
                helper.setText(R.id.tv_code, item.code);
                // loanTime is treated as epoch milliseconds, and both amounts get the 元 unit
                // suffix.
                helper.setText(R.id.tv_loanTime, ATADateUtils.getStrTime(new Date(item.loanTime), "yyyy-MM-dd"));
                helper.setText(R.id.tv_user_name, item.userNames);
                helper.setText(R.id.tv_loanMoney, item.loanMoney + "元");
                helper.setText(R.id.tv_needPayment, item.needPayment + "元");
                helper.setText(R.id.tv_loan_reason, item.loanReason);
                EditText et_paymentMoney = (EditText) helper.getView(R.id.et_paymentMoney);
                // paymentMoney is a string; when it is null or empty the field is left blank
                // instead of showing a bare unit suffix.
                if (!ATAStringUtils.isNullOrEmpty(item.paymentMoney))
                    et_paymentMoney.setText(item.paymentMoney + "元");
                else
                    et_paymentMoney.setText("");
                et_paymentMoney.setEnabled(false);
                helper.setText(R.id.tv_loan_reason, item.loanReason);
                // Taps on ll_real_content open the loan's detail screen with its id and TYPE 1,
                // but only while the inherited isClicked flag is true.
                helper.getView(R.id.ll_real_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClicked) {
                            Intent intent = new Intent(getActivity(), BorrowingOrRepaymentDetailActivity.class);
                            intent.putExtra("ID", item.id);
                            intent.putExtra("TYPE", 1);
                            startActivity(intent);
                            // Clears isClicked after opening, so further taps do nothing while the
                            // flag stays false.
                            isClicked = false;
                        }
                    }
                });
            }
        };
        lv_loans.setAdapter(loanCommonATAAdapter);
        // Disabling the ListView turns off its own item-click handling; rows respond through the
        // ll_real_content listeners.
        lv_loans.setEnabled(false);

        // Runs on every onCreateView, so each recreation issues a new request and refills
        // lstSelectLoans.
        initData();
        return mView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Reads the code before super.onCreate, so initData in onCreateView can send it.
        loadIntent();
        super.onCreate(savedInstanceState);
    }


    private void loadIntent() {
        Bundle bd = getArguments();
        // Requires arguments to be set: a null bundle throws NullPointerException, and a missing
        // key leaves code null.
        code = bd.getString("BASEDATA_CODE");
    }

    private void initData() {
        RepaymentDetailSend send = new RepaymentDetailSend();
        // The request carries the encrypted account id and the record code, serialized by
        // getJsonString and sent to the /repayment/detail path of the enterprise URL.
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repayment/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                RepaymentDetail repaymentDetail = new Gson().fromJson(jasonData, RepaymentDetail.class);
                // The response is parsed with Gson; rc 0 is success, and any other value shows the
                // message GetReCode derives from the response.
                if (repaymentDetail.rc == 0) {
                    // Type 1 labels the amount as a loan amount and shows the loan reason; any
                    // other type labels it as a repayment amount, hides the reason, shows the loan
                    // section and refills it from repaymentDetailsList.
                    if (repaymentDetail.repayment.type == 1) {
                        tv_money_text.setText("借款金额");
                        ll_loan_reason.setVisibility(View.VISIBLE);
                        tv_loan_reason.setText(repaymentDetail.repayment.loanReason);
                    } else {
                        tv_money_text.setText("还款金额");
                        ll_loan_reason.setVisibility(View.GONE);
                        rl_loans.setVisibility(View.VISIBLE);
                        lstSelectLoans.clear();
                        // Each linked detail is copied field by field into the adapter's Loan
                        // type; the clear above keeps a repeated request from duplicating rows.
                        for(RepaymentDetail.RepaymentDetailListModel repayment:repaymentDetail.repaymentDetailsList){
                            RepaymentGetBorrowListGet.Loan loan = new RepaymentGetBorrowListGet.Loan();
                            loan.id = repayment.id;
                            loan.code = repayment.code;
                            loan.userNames = repayment.userNames;
                            loan.loanMoney = repayment.loanMoney;
                            loan.loanTime = repayment.loanTime;
                            loan.accountName = repayment.accountName;
                            loan.loanReason = repayment.loanReason;
                            loan.paymentMoney = repayment.paymentMoney;
                            loan.needPayment = repayment.needPayment;
                            loan.remark = repayment.remark;
                            loan.status = repayment.status;
                            lstSelectLoans.add(loan);
                        }
                        // Called after the list is refilled, so the adapter's count matches the
                        // new loans when rows are measured.
                        refreshLoans();
                    }
                    tv_user_name.setText(repaymentDetail.repayment.user.name);
                    // money is shown through toString, with no fixed decimal formatting, unlike
                    // the amounts in the reimbursement view.
                    tv_money.setText(repaymentDetail.repayment.money.toString());
                    tv_account_name.setText(repaymentDetail.repayment.account.name);
                    // The date shown is the record's loanTime, treated as epoch milliseconds and
                    // shown as year-month-day.
                    tv_data.setText(ATADateUtils.getStrTime(new Date(repaymentDetail.repayment.loanTime), "yyyy-MM-dd"));
                    tv_remark.setText(repaymentDetail.repayment.remark);
                    //附件
                    if(repaymentDetail.repayment.images != null && repaymentDetail.repayment.images.size()>0){
                        lgv_photo.setTitle("附件");
                        lgv_photo.clearImages();
                        lgv_photo.addImages(repaymentDetail.repayment.images,false,false);
                    }
                    else{
                        lgv_photo.setVisibility(View.GONE);
                    }
                    //单号不为空才去请求审批进程，否则审批进程不显示
                    if(repaymentDetail.repayment.code != null) {
                        // The approval steps are fetched only for a record with a code, and the
                        // view is cleared before the returned steps are set.
                        GetApprovalProcessUtil.GetProcess(repaymentDetail.repayment.code, RepaymentDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(repaymentDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshLoans() {
        // Inflates every row through the adapter, measures it with measure(0, 0) (no size limits)
        // and sums the heights. Dividers add getDividerHeight times one less than the row count,
        // so 3 rows of 150px with a 2px divider give 450 + 2 × 2 = 454px.
        int totalHeight = 0;
        for (int i = 0, len = loanCommonATAAdapter.getCount(); i < len; i++) {
            View listItem = loanCommonATAAdapter.getView(i, null, lv_loans);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv_loans.getLayoutParams();
        params.height = totalHeight + lv_loans.getDividerHeight() * (lv_loans.getCount() - 1);
        lv_loans.setLayoutParams(params);
        // notifyDataSetChanged makes the list rebind its rows from the refilled lstSelectLoans.
        loanCommonATAAdapter.notifyDataSetChanged();
    }
}
