/*
 * Shows a customer's payment totals and the list of payment and pre-payment records, with add,
 * view, edit and delete actions. onResume reloads the customer header and calls getPaymentGetlist.
 * The reply fills the totals and rebuilds the record rows in showPayment, so coming back from the
 * add or edit screens refreshes everything. Each row is routed by its preflag: regular payments
 * open CustomerPaymentAddActivity with the payment itself, and pre-payments open
 * CustomerPrePaymentAddActivity with a PrePayment built by toPrePayment. Deletes go through a
 * confirmation dialog to the matching endpoint and reload the screen on success.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PaymentDelete;
import com.landavel.bts.business.jasondata.PaymentDeleteSend;
import com.landavel.bts.business.jasondata.PaymentGetlist;
import com.landavel.bts.business.jasondata.PaymentGetlistSend;
import com.landavel.bts.business.jasondata.PrePaymentDelete;
import com.landavel.bts.business.jasondata.PrePaymentDeleteSend;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LinePaymentDetailView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerPaymentActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;

    @ViewInject(R.id.tv_uncollectedmoney)
    TextView tv_uncollectedmoney;

    @ViewInject(R.id.ll_payments)
    LinearLayout ll_payments;

    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;

    /**
     * Owed amount from the latest successful list reply.
     */
    private BigDecimal unMoney;

    /**
     * Customer id from the intent. loadInfo treats 0, the value when the extra is missing, as no
     * customer.
     */
    Long customId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_payment);
        x.view().inject(this);
        loadIntent();
        loadView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DDZTAG", "CustomerPaymentActivity onResume");
        loadInfo();
    }

    private void loadIntent() {
        // getLongExtra returns a primitive, so the boxed field is never null after this, and a
        // missing CUSTOM_ID becomes 0.
        this.customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void loadInfo() {
        // A null or zero id skips both the header load and the list fetch, leaving the screen
        // blank.
        if (customId != null && !customId.equals(0L)) {
            csdv_customer.loadInfo(this, ddzCache, customId);
            getPaymentGetlist(ddzCache.getAccountEncryId(), customId);
        }
    }

    private void getPaymentGetlist(String userId, Long customId) {
        PaymentGetlistSend paymentGetlistSend = new PaymentGetlistSend();
        paymentGetlistSend.userId = userId;
        paymentGetlistSend.custId = customId;
        String jsonString = paymentGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/payment/getlist", jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        // On a nonzero rc a toast shows the code's message and the totals and rows
                        // already on screen stay as they were.
                        PaymentGetlist paymentGetlist = new Gson().fromJson(data, PaymentGetlist.class);
                        if (paymentGetlist.rc == 0) {
                            unMoney = paymentGetlist.owedMoney;
                            tv_totalmoney.setText(paymentGetlist.totalMoney + "元");
                            // owedMoney is a BigDecimal, so its text keeps the scale it was parsed
                            // with; for example 12.50 shows as 12.50, not 12.5.
                            tv_uncollectedmoney.setText(paymentGetlist.owedMoney + "元");
                            ArrayList<PaymentGetlist.Payment> payments = paymentGetlist.payments;
                            // A null payments array leaves the previous rows in place, while an
                            // empty one clears them in showPayment.
                            if (payments != null)
                                showPayment(payments);
                        }else
                            Toast.makeText(CustomerPaymentActivity.this, DDZResponseUtils.GetReCode(paymentGetlist), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showPayment(ArrayList<PaymentGetlist.Payment> payments) {
        // Rows are rebuilt from scratch on each reload so deleted or edited records never linger.
        ll_payments.removeAllViews();
        if (payments.size() > 0) {
            for (int i = 0; i < payments.size(); i++) {
                PaymentGetlist.Payment payment = payments.get(i);
                LinePaymentDetailView linePaymentDetailView = new LinePaymentDetailView(this);
                // type 0 marks a pre-payment and 1 a regular payment. It picks the target screen,
                // the extra that is built and the delete endpoint for this row.
                int type = payment.preflag ? 0 : 1;
                // payTime is passed to new Date as epoch milliseconds and shown as a date only,
                // without the time.
                linePaymentDetailView.setProceedsInfo(type, true, payment.paymentMethod.name, payment.money + "",
                        ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"),
                        payment.remark, payment.status, payment.id, payment.opinion, payment.images);
                if (type == 1 ) {
                    linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The payment goes into the extra unchanged, which compiles only
                            // because Payment is Parcelable or Serializable.
                            Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPaymentAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("PAYMENT", payment);
                            intent.putExtra("FRAGMENT_TITLE", "回款明细");
                            startActivity(intent);
                        }
                    });
                }else {
                    linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPrePaymentAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            // The pre-payment screen takes a different type, so the payment is
                            // converted on every click rather than once per row.
                            intent.putExtra("PAYMENT", toPrePayment(payment));
                            intent.putExtra("FRAGMENT_TITLE", "预收款明细");
                            startActivity(intent);
                        }
                    });
                }
                // Edit and delete callbacks are attached only for status -1, 0 and 20. Rows in any
                // other status can be opened but offer no edit or delete action.
                if (payment.status == -1 || payment.status == 0 || payment.status == 20) {
                    linePaymentDetailView.setOnClickCallBack(new LinePaymentDetailView.IPaymentCallback() {
                        @Override
                        public void onEditClick() {
                            if (type == 1) {
                                Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPaymentAddActivity.class);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("PAYMENT", payment);
                                intent.putExtra("FRAGMENT_TITLE", "编辑回款");
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPrePaymentAddActivity.class);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("PAYMENT", toPrePayment(payment));
                                intent.putExtra("FRAGMENT_TITLE", "编辑预收款");
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onDeleteClick(long paymentId) {
                            // The delete request is sent only after the user confirms in the
                            // dialog. paymentId is the id that setProceedsInfo gave this row.
                            new DeleteLogUtil(CustomerPaymentActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    if (type == 1)
                                        getPaymentDelete(paymentId);
                                    else
                                        deletePrePayment(paymentId);
                                }
                            }).showDialog("您确定要删除该记录吗?");
                        }
                    });
                }
                ll_payments.addView(linePaymentDetailView);
            }
        }
    }

    /**
     * The pre-payment screen takes a PrePayment, so the fields are copied across, including payment
     * method and images.
     */
    private PrePaymentList.PrePayment toPrePayment(PaymentGetlist.Payment payment) {
        PrePaymentList.PrePayment prePayment = new PrePaymentList.PrePayment();
        prePayment.id = payment.id;
        prePayment.opinion = payment.opinion;
        prePayment.status = payment.status;
        prePayment.money = payment.money;
        prePayment.payTime = payment.payTime;
        prePayment.remark = payment.remark;
        PrePaymentList.PrePayment.PayType payType = new PrePaymentList.PrePayment.PayType();
        payType.code = payment.paymentMethod.code;
        payType.name = payment.paymentMethod.name;
        prePayment.payType = payType;
        // prePayment.images is appended to directly, so this relies on a new PrePayment already
        // holding a list. A payment without images copies none.
        if (payment.images != null) {
            for (int j = 0; j < payment.images.size(); j++) {
                PrePaymentList.PrePayment.Image image = new PrePaymentList.PrePayment.Image();
                image.id = payment.images.get(j).id;
                image.url = payment.images.get(j).url;
                image.smallurl = payment.images.get(j).smallurl;
                prePayment.images.add(image);
            }
        }
        return prePayment;
    }

    private void loadView() {
        setTitleBarText("业务回款");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doAdd();
            }
        });
    }

    private void doAdd() {
        // Only the customer id and title are sent, with no PAYMENT extra, unlike the view and edit
        // paths, which pass the record.
        Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPaymentAddActivity.class);
        intent.putExtra("CUSTOM_ID", this.customId);
        intent.putExtra("FRAGMENT_TITLE", "新增回款");
        startActivity(intent);
    }

    private void getPaymentDelete(long paymentId) {
        PaymentDeleteSend paymentDeleteSend = new PaymentDeleteSend();
        paymentDeleteSend.userId = ddzCache.getAccountEncryId();
        paymentDeleteSend.paymentId = paymentId;
        String jsonString = paymentDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/payment/delete", jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        PaymentDelete paymentDelete = new Gson().fromJson(data, PaymentDelete.class);
                        // On success loadInfo refetches the header and the whole list instead of
                        // removing just the deleted row.
                        if (paymentDelete.rc == 0)
                            loadInfo();
                        else
                            Toast.makeText(CustomerPaymentActivity.this, DDZResponseUtils.GetReCode(paymentDelete), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as getPaymentDelete, but the id goes to the pre-payment endpoint in the
     * prePaymentId field, and success also triggers a full reload.
     */
    private void deletePrePayment(long preId) {
        PrePaymentDeleteSend prePaymentDeleteSend = new PrePaymentDeleteSend();
        prePaymentDeleteSend.userId = ddzCache.getAccountEncryId();
        prePaymentDeleteSend.prePaymentId = preId;
        String jsonString = prePaymentDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prepayment/delete", jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        PrePaymentDelete prePaymentDelete = new Gson().fromJson(data, PrePaymentDelete.class);
                        if (prePaymentDelete.rc == 0)
                            loadInfo();
                        else
                            Toast.makeText(CustomerPaymentActivity.this, DDZResponseUtils.GetReCode(prePaymentDelete), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
