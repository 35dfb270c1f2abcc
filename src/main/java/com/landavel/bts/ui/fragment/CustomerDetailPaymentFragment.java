/*
 * Shows one customer's payment summary and payment entries in a view that is built once and
 * reused. The customer id comes from the fragment arguments. The "/payment/getlist" request fills
 * the total and the owed amounts, or a dash placeholder when the response says amounts may not be
 * shown. It then adds one LinePaymentDetailView per payment to a container. Tapping a regular
 * payment opens it in CustomerPaymentAddActivity, and tapping a prepayment opens it in
 * CustomerPrePaymentAddActivity.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PaymentGetlist;
import com.landavel.bts.business.jasondata.PaymentGetlistSend;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.CustomerPaymentAddActivity;
import com.landavel.bts.ui.form.CustomerPrePaymentAddActivity;
import com.landavel.bts.ui.widget.LinePaymentDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_proceeds)
// 客户详情   回款明细
public class CustomerDetailPaymentFragment extends DDZFragment {

    @ViewInject(R.id.ll_noinfo)    //无回款内容
    LinearLayout ll_noinfo;
    @ViewInject(R.id.ll_proceeds)  //回款内容
            LinearLayout ll_proceeds;
    @ViewInject(R.id.tv_totalmoney)//累计
            TextView tv_totalmoney;
    @ViewInject(R.id.tv_uncollectedmoney)//未回款
            TextView tv_uncollectedmoney;
    Long customId;
    /**
     * Read from the arguments alongside the customer id.
     */
    boolean isBuild=false;
    private View mView;
    /**
     * Starts true and is overwritten by each successful response before the rows are built, since
     * showPayment reads it.
     */
    private boolean viewMoney=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","CustomerDetailPaymentFragment onCreateView");
        // The inflated view is cached and detached from any previous parent so it can be returned
        // again when the view is recreated.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG","CustomerDetailPaymentFragment");
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on each onCreateView, so every view creation repeats the request.
        loadInfo();
        return mView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG","CustomerDetailPaymentFragment onCreate");
        // Arguments are read before super.onCreate; a missing arguments bundle would throw here.
        loadIntent();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("DDZTAG","CustomerDetailPaymentFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG","CustomerDetailPaymentFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("DDZTAG","CustomerDetailPaymentFragment onPause");
        super.onPause();
    }


    private void loadIntent(){
        Bundle bundle = getArguments();
        // getLong returns 0 for an absent key, and loadInfo treats 0 as no customer.
        customId=bundle.getLong("CUSTOM_ID");
        isBuild=bundle.getBoolean("ISBUILD");
    }
    private void loadInfo(){
        // With a customer id of 0 no request is made, so the no-info layout stays visible.
        if(customId!=null &&!customId.equals(0L)){
            getPaymentGetlist(ddzCache.getAccountEncryId(),customId);
        }
    }
    private void getPaymentGetlist(String accountEncryId, Long customId) {
        PaymentGetlistSend paymentGetlistSend=new PaymentGetlistSend();
        paymentGetlistSend.userId=accountEncryId;
        paymentGetlistSend.custId=customId;
        String body=paymentGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/payment/getlist",body,new IGetJason(){

            @Override
            public void onSuccess(String str) {
                Gson gson=new Gson();
                PaymentGetlist getlist=gson.fromJson(str, PaymentGetlist.class);
                // Only rc 0 updates the screen; any other result leaves the view unchanged and
                // shows no message.
                if(getlist.rc==0){
                    // Stored in the field before showPayment runs, because each row checks it to
                    // decide whether to show the amount.
                    viewMoney=getlist.viewMoney;
                    // The empty-state layout is hidden on any successful response, even when the
                    // payment list is null or empty.
                    ll_noinfo.setVisibility(View.GONE);
                    if(viewMoney) {
                        // The amount is shown followed by the currency suffix, for example a total
                        // of 1500.0 becomes "1500.0元".
                        String strtotalMoney=String.valueOf(getlist.totalMoney)+"元";
                        tv_totalmoney.setText(strtotalMoney);
                        tv_uncollectedmoney.setText(getlist.owedMoney+"元");
                    }else{
                        String strtotalMoney="——元";
                        tv_totalmoney.setText(strtotalMoney);
                        tv_uncollectedmoney.setText(strtotalMoney);
                    }
                    ArrayList<PaymentGetlist.Payment> payments;
                    payments=getlist.payments;
                    // An empty or null list builds no rows, so rows from an earlier load stay in
                    // the container.
                    if(payments!=null&&payments.size()>0){
                        showPayment(payments);
                    }

                }
            }
        });
    }

    private void showPayment(ArrayList<PaymentGetlist.Payment> payments) {
        try {
            // Old rows are removed first so that reloading does not stack duplicate entries.
            ll_proceeds.removeAllViews();
            if (payments.size() > 0) {
                for (int i = 0; i < payments.size(); i++) {
                    final PaymentGetlist.Payment payment = payments.get(i);
                    LinePaymentDetailView linePaymentDetailView = new LinePaymentDetailView(getActivity());
                    int isnormal = 0;//1  正常回款   0预收款
                    // preflag marks a prepayment (isnormal 0); every other entry is a regular
                    // payment (isnormal 1).
                    if (payment.preflag) {
                        isnormal = 0;
                    } else {
                        isnormal = 1;
                    }
                    if (viewMoney) {

                        // Amounts are shown only when viewMoney is true; otherwise the amount
                        // shows as a dash and the row's image is hidden.
                        linePaymentDetailView.setProceedsInfoOnShow(isnormal, payment.paymentMethod.name, payment.money + "", ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"), payment.remark, payment.status, payment.id, payment.opinion, payment.images);
                    } else {
                        linePaymentDetailView.setProceedsInfoOnShow(isnormal, payment.paymentMethod.name, "——", ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"), payment.remark, payment.status, payment.id, payment.opinion, payment.images);
                        linePaymentDetailView.hiddenImage();
                    }
                    if (isnormal == 1) {
                        linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent fromCustToAddPayment = new Intent(getActivity(), CustomerPaymentAddActivity.class);
                                fromCustToAddPayment.putExtra("CUSTOM_ID", customId);
                                // A regular payment passes the whole record to its activity.
                                fromCustToAddPayment.putExtra("PAYMENT", payment);
                                fromCustToAddPayment.putExtra("FRAGMENT_TITLE", "回款明细");
                                fromCustToAddPayment.putExtra("FROM_DETAIL", true);
                                startActivity(fromCustToAddPayment);
                            }
                        });
                    } else {
                        linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A prepayment sends a new PrePayment object that carries only the
                                // id.
                                PrePaymentList.PrePayment p = new PrePaymentList.PrePayment();
                                p.id = payment.id;
                                Intent fromCustToAddPayment = new Intent(getActivity(), CustomerPrePaymentAddActivity.class);
                                fromCustToAddPayment.putExtra("CUSTOM_ID", customId);
                                fromCustToAddPayment.putExtra("PAYMENT", p);
                                fromCustToAddPayment.putExtra("FRAGMENT_TITLE", "预收款明细");
                                fromCustToAddPayment.putExtra("FROM_DETAIL", true);
                                startActivity(fromCustToAddPayment);
                            }
                        });
                    }
                    ll_proceeds.addView(linePaymentDetailView);
                }
            }
        }catch (Exception e){
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
            Log.i("DDZTAG",e.getStackTrace().toString());
            Log.i("DDZTAG",String.valueOf(e.getMessage()));
        }
    }


}
