/*
 * Shows the detail of one repair payment, looked up by the code passed in the fragment arguments,
 * together with its approval process. onCreate reads the code before the view exists. Each
 * onCreateView posts the code to /repairpayment/detail, and the response fills the amount, date,
 * discount, payment type, account, remark and photo views. On success the payment's repairId is
 * kept for getRepairId. When the payment has a code, its approval steps are then fetched and
 * handed to the process view.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AfterReceiptDetail;
import com.landavel.bts.business.jasondata.AfterReceiptDetailSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_receipt_detail)
public class AfterReceiptDetailFragment extends DDZFragment {
    private View mView;

    /**
     * Stays 0 until a detail response with rc 0 arrives.
     */
    private long repairId;

    String code;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;
    @ViewInject(R.id.tv_dis_money)
    TextView tv_dis_money;
    @ViewInject(R.id.tv_dis_type)
    TextView tv_dis_type;
    @ViewInject(R.id.tv_real_money)
    TextView tv_real_money;
    @ViewInject(R.id.tv_pay_type)
    TextView tv_pay_type;
    @ViewInject(R.id.tv_account)
    TextView tv_account;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");

        // The view is injected once and reused; it is detached from any earlier parent before
        // being returned, because a view can have only one parent.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // Runs on every onCreateView, so the detail is fetched again whenever the view is
        // recreated, not just the first time.
        initData();

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // The code is read before super.onCreate, so the arguments must already hold BASEDATA_CODE
        // when the fragment is created.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        code = getArguments().getString("BASEDATA_CODE");
    }

    private void initData() {
        AfterReceiptDetailSend send = new AfterReceiptDetailSend();

        send.userId = ddzCache.getAccountEncryId();
        send.code = code;

        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repairpayment/detail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final AfterReceiptDetail afterReceiptDetail = new Gson().fromJson(result, AfterReceiptDetail.class);

                // Views are filled only for rc 0; any other rc shows a toast built from the
                // response and leaves the views unchanged.
                if (afterReceiptDetail.rc == 0) {

                    repairId = afterReceiptDetail.payment.repairId;

                    tv_money.setText("¥" + afterReceiptDetail.payment.money.toString());

                    // payTime is read as epoch milliseconds and shown as a date only.
                    tv_pay_time.setText(ATADateUtils.getStrTime(new Date(afterReceiptDetail.payment.payTime), "yyyy-MM-dd"));

                    tv_dis_money.setText("¥" + afterReceiptDetail.payment.disMoney.toString());

                    tv_dis_type.setText(afterReceiptDetail.payment.disType.name);

                    // Shown amount is money minus the discount, in decimal, so 100.00 with a 15.50
                    // discount shows ¥84.5 and 0.3 with 0.1 shows ¥0.2.
                    tv_real_money.setText("¥" + new BigDecimal(afterReceiptDetail.payment.money.toString()).subtract(new BigDecimal(afterReceiptDetail.payment.disMoney.toString())).toPlainString());

                    tv_pay_type.setText(afterReceiptDetail.payment.payType.name);

                    tv_account.setText(afterReceiptDetail.payment.account.name);

                    // A null or empty remark hides its text view instead of showing an empty line.
                    if (ATAStringUtils.isNullOrEmpty(afterReceiptDetail.payment.remark)) {
                        tv_remark.setVisibility(View.GONE);
                    } else {
                        tv_remark.setText(afterReceiptDetail.payment.remark);
                    }


                    // The grid is cleared before adding, so a repeated fetch does not duplicate
                    // the photos; with no photos the grid is hidden.
                    if (afterReceiptDetail.payment.photos != null && afterReceiptDetail.payment.photos.size() > 0) {
                        lgv_photo.clearImages();
                        lgv_photo.addImages(afterReceiptDetail.payment.photos, false, false);
                        lgv_photo.showTitle(false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }

                    //获取审批信息
                    if(afterReceiptDetail.payment.code != null){
                        // The approval lookup is a second request keyed by the payment code, and
                        // it fills apv_process when it returns.
                        GetApprovalProcessUtil.GetProcess(afterReceiptDetail.payment.code, AfterReceiptDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> lst) {
                                apv_process.setProcesses(lst);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(afterReceiptDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns 0 when called before a detail response has succeeded.
     */
    public long getRepairId() {
        return repairId;
    }
}
