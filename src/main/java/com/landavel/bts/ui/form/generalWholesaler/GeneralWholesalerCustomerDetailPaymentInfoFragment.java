/*
 * Shows one customer's payments, both regular payments and pre-payments, as rows rebuilt inside a
 * LinearLayout each time the fragment resumes. onCreate reads the customer id, onResume calls
 * loadInfo, and getPaymentGetlist asks the server for one page of up to 10 records and hands them
 * to showPayment. showPayment chooses each row's type from preflag. Tapping a row opens the
 * matching add screen with the record, and rows in status -1, 0 or 20 also get an edit callback
 * that opens that screen with an edit title.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GeneralWholesalerPaymentGetlist;
import com.landavel.bts.business.jasondata.OnlyUserIdCustIdSCListSend;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.CustomerPrePaymentAddActivity;
import com.landavel.bts.ui.fragment.DDZFragment;
import com.landavel.bts.ui.widget.LinePaymentDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_general_wholesaler_customerdetail_paymentinfo)
public class GeneralWholesalerCustomerDetailPaymentInfoFragment extends DDZFragment {

    DDZApplication ddzApplication;

    Long customId;

    private View mView;

    DDZHardwareInfo ddzHardwareInfo;

    private int widthSpace;

    @ViewInject(R.id.ll_payments)
    LinearLayout ll_payments;

    private ArrayList<GeneralWholesalerPaymentGetlist.Payment> paymentArrayList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so injection and loadView run once per instance; it is detached from
        // any old parent because a View can have only one.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        ddzApplication = (DDZApplication) getActivity().getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        // One sixth of the screen width, for example 1080 px gives 180.
        widthSpace = ddzHardwareInfo.getScreenWidth() / 6;
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadIntent() {
        // Runs before any load, so customId is set when loadInfo first builds its request; a
        // missing key gives 0.
        this.customId = this.getArguments().getLong("CUSTOM_ID");
    }

    private void loadView() {

    }

    /**
     * 加载收款信息
     */
    private void loadInfo() {
        // Always tag 0, so each resume fetches only the first 10 records from offset 0.
        getPaymentGetlist(0, getDdzCache().getAccountEncryId(), customId);
    }
    
    /**
     * 获取收款信息
     */
    private void getPaymentGetlist(final int tag, String userId, Long custId) {
        OnlyUserIdCustIdSCListSend request = new OnlyUserIdCustIdSCListSend();
        request.userId = userId;
        request.custId = custId;
        // Tag 1 takes its offset from the size of paymentArrayList; any other tag starts at 0.
        request.start = tag == 1 ? paymentArrayList.size() : 0;
        request.count = 10;
        String param = request.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), getDdzCache().getEnterpriseUrl(), "/wholesalepayment/getlist", param, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                GeneralWholesalerPaymentGetlist getlist = new Gson().fromJson(resultJason, GeneralWholesalerPaymentGetlist.class);
                if (getlist.rc == 0) {
                    // A null payments list skips showPayment, leaving the rows from the previous
                    // load on screen.
                    if (getlist.payments != null) {
                        showPayment(getlist.payments);
                    }
                }else {
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(getlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    private void showPayment(final ArrayList<GeneralWholesalerPaymentGetlist.Payment> paymentList){
        // Clearing first makes every load replace all rows; an empty list leaves the layout empty.
        ll_payments.removeAllViews();
        if (paymentList.size() > 0) {
            for (int i = 0; i < paymentList.size(); i++) {
                final GeneralWholesalerPaymentGetlist.Payment payment = paymentList.get(i);
                LinePaymentDetailView linePaymentDetailView = new LinePaymentDetailView(getContext());
                // preflag true gives type 0, a pre-payment; false gives type 1, a regular payment.
                // This type is passed to setProceedsInfo and picks the screen for both tap and
                // edit.
                final int typr = payment.preflag ? 0 : 1;
                // paymentMethod must be non-null here, and payTime is epoch milliseconds shown as
                // a date only.
                linePaymentDetailView.setProceedsInfo(typr, true, payment.paymentMethod.name, String.valueOf(payment.money), ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"), payment.remark, payment.status, payment.id, payment.opinion, null);
                if (typr == 1) {
                    linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), GeneralWholesalerPaymentAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            // Putting the Payment object in the Intent requires its class to be
                            // Serializable or Parcelable.
                            intent.putExtra("PAYMENT", payment);
                            intent.putExtra("CODE", payment.code);
                            intent.putExtra("ID", payment.id);
                            intent.putExtra("FRAGMENT_TITLE", "回款明细");
                            startActivity(intent);
                        }
                    });
                } else {
                    linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), CustomerPrePaymentAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("PAYMENT", payment);
                            intent.putExtra("FROM_GENERAL_WHOLESALER", true);
                            intent.putExtra("FRAGMENT_TITLE", "预收款明细");
                            startActivity(intent);
                        }
                    });
                }

                // Only statuses -1, 0 and 20 get the edit callback. Rows in other statuses can
                // still be tapped to open their screen.
                if (payment.status == -1 || payment.status == 0 || payment.status == 20) {
                    linePaymentDetailView.setOnClickCallBack(new LinePaymentDetailView.IPaymentCallback() {
                        @Override
                        public void onEditClick() {
                            if (typr == 1) {
                                Intent intent = new Intent(getContext(), GeneralWholesalerPaymentAddActivity.class);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("ID", payment.id);
                                intent.putExtra("PAYMENT", payment);
                                intent.putExtra("FRAGMENT_TITLE", "编辑回款");
                                startActivity(intent);
                            } else {
                                // The pre-payment screen is given a PrePaymentList.PrePayment
                                // under "PAYMENT", so the fields are copied across, with money
                                // narrowed to float and paymentMethod rebuilt as a PayType.
                                PrePaymentList.PrePayment prePayment = new PrePaymentList.PrePayment();
                                prePayment.id = payment.id;
                                prePayment.opinion = payment.opinion;
                                prePayment.status = payment.status;
                                prePayment.money = (float) payment.money;
                                prePayment.payTime = payment.payTime;
                                prePayment.remark = payment.remark;
                                PrePaymentList.PrePayment.PayType payType = new PrePaymentList.PrePayment.PayType();
                                payType.code = payment.paymentMethod.code;
                                payType.name = payment.paymentMethod.name;
                                prePayment.payType = payType;

                                Intent intent = new Intent(getContext(), CustomerPrePaymentAddActivity.class);
                                intent.putExtra("FROM_GENERAL_WHOLESALER", true);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("PAYMENT", prePayment);
                                intent.putExtra("FRAGMENT_TITLE", "编辑预收款");
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onDeleteClick(long id) {

                        }
                    });

                }

                // Rows are added in the order the server returned them.
                ll_payments.addView(linePaymentDetailView);
            }

        }

    }


}
