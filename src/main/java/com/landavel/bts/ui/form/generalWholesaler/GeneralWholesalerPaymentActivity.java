/*
 * Lists a wholesale customer's payments and prepayments, chosen by the "CUSTOM_ID" extra, and
 * sends each row to view, edit or delete actions. onResume calls loadInfo, which fetches pages of
 * 10 into paymentArrayList. A full page chains a request for the next one, and each page redraws
 * every row through showPayment. A row's preflag picks both the add screen it opens and the delete
 * endpoint it calls. A successful delete calls loadInfo again, so the list restarts from its first
 * page.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GeneralWholesalerPaymentGetlist;
import com.landavel.bts.business.jasondata.OnlyUserIdCustIdSCListSend;
import com.landavel.bts.business.jasondata.PaymentDelete;
import com.landavel.bts.business.jasondata.PaymentDeleteSend;
import com.landavel.bts.business.jasondata.PrePaymentDelete;
import com.landavel.bts.business.jasondata.PrePaymentDeleteSend;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.form.CustomerPrePaymentAddActivity;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.widget.LinePaymentDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 回款管理
 * */
public class GeneralWholesalerPaymentActivity extends DDZTitleActivity {

    /**
     * Emptied and refilled with one LinePaymentDetailView per payment on every showPayment call.
     */
    @ViewInject(R.id.ll_payments)
    LinearLayout ll_payments;

    /**
     * Holds every page loaded so far, in server order. Its size is the start offset of the next
     * page.
     */
    private ArrayList<GeneralWholesalerPaymentGetlist.Payment> paymentArrayList = new ArrayList<>();

    /**
     * Stays 0 when the extra is missing, and loadInfo then skips the request.
     */
    Long customId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler_payment);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DDZTAG", "CustomerPaymentActivity onResume");
        // The list is reloaded on every resume, so changes made in the add, edit or prepayment
        // screens show up on return.
        loadInfo();
    }

    private void loadIntent() {
        customId = getIntent().getLongExtra("CUSTOM_ID", 0L);
    }

    private void loadInfo() {
        if (customId != null && !customId.equals(0L)) {
            getPaymentGetlist(0, getDdzCache().getAccountEncryId(), customId);
        }
    }

    /***获取回款列表**/
    private void getPaymentGetlist(int visit, String user, Long customId) {
        OnlyUserIdCustIdSCListSend send = new OnlyUserIdCustIdSCListSend();
        send.userId = user;
        send.custId = customId;
        // visit 1 appends a page after the rows already held. Any other value starts again from 0.
        // onResume passes 0, and each full page then requests the next one with visit 1.
        if (visit == 1) {
            send.start = paymentArrayList.size();
        } else {
            send.start = 0;
        }
        // Example with 23 records: start 0 returns 10 rows and chains start 10; that returns 10
        // and chains start 20; that returns 3, fewer than count, so loading stops with 23 rows.
        send.count = 10;
        String customerInfo = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/wholesalepayment/getlist", customerInfo, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                GeneralWholesalerPaymentGetlist parser = new Gson().fromJson(s, GeneralWholesalerPaymentGetlist.class);
                if (parser.rc == 0) {
                    ArrayList<GeneralWholesalerPaymentGetlist.Payment> payments = parser.payments;
                    // A null list leaves the current rows untouched. An empty first page clears them
                    // in showPayment.
                    if (payments != null) {
                        if (visit != 1) {
                            paymentArrayList.clear();
                        } else if (send.start != paymentArrayList.size()) {
                            // A newer load from onResume has restarted the list; this page is stale.
                            return;
                        }
                        paymentArrayList.addAll(payments);
                        showPayment(paymentArrayList);
                        // The chained call passes visit 1, so it starts at the size just reached.
                        if (payments.size() >= send.count) {
                            getPaymentGetlist(1, user, customId);
                        }
                    }
                } else {
                    Toast.makeText(GeneralWholesalerPaymentActivity.this, DDZResponseUtils.GetReCode(parser), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**根据回款列表加载 回款记录信息**/
    private void showPayment(ArrayList<GeneralWholesalerPaymentGetlist.Payment> payments) {
        // Rows are rebuilt from scratch on each load. paymentArrayList is filled by the caller,
        // not here.
        ll_payments.removeAllViews();
        // An empty list leaves the container empty after removeAllViews.
        if (payments.size() > 0) {
            for (int i = 0; i < payments.size(); i++) {
                // Each row's listeners capture their own payment and preflag, so a tap always acts
                // on the row it belongs to.
                GeneralWholesalerPaymentGetlist.Payment payment = payments.get(i);
                LinePaymentDetailView detailView = new LinePaymentDetailView(this);
                // The int form of preflag picks below which screen a tap opens, which editor is
                // used, and which delete endpoint runs.
                int preflag = payment.preflag?0:1;  //预收款则为0
                // money is shown through string concatenation, and payTime is read as epoch
                // milliseconds.
                detailView.setProceedsInfo(preflag, true, payment.paymentMethod.name, payment.money + "", ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"), payment.remark, payment.status, payment.id, payment.opinion, null);
                // Rows with 1 open GeneralWholesalerPaymentAddActivity with code and id; rows with
                // 0 open CustomerPrePaymentAddActivity flagged FROM_GENERAL_WHOLESALER.
                if (preflag == 1) {
                    detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GeneralWholesalerPaymentActivity.this, GeneralWholesalerPaymentAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("PAYMENT",payment);
                            intent.putExtra("CODE", payment.code);
                            intent.putExtra("ID", payment.id);
                            intent.putExtra("FRAGMENT_TITLE","回款明细");
                            startActivity(intent);
                        }
                    });
                } else {
                    detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GeneralWholesalerPaymentActivity.this, CustomerPrePaymentAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("PAYMENT", payment);
                            intent.putExtra("FROM_GENERAL_WHOLESALER", true);
                            intent.putExtra("FRAGMENT_TITLE","预收款明细");
                            startActivity(intent);
                        }
                    });
                }
                // Only statuses -1, 0 and 20 get edit and delete callbacks; rows with any other
                // status can only be tapped to view.
                if (payment.status == -1 || payment.status == 0 || payment.status == 20) {
                    detailView.setOnClickCallBack(new LinePaymentDetailView.IPaymentCallback() {
                        @Override
                        public void onEditClick() {
                            if (preflag == 1) {
                                Intent intent = new Intent(GeneralWholesalerPaymentActivity.this, GeneralWholesalerPaymentAddActivity.class);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("ID", payment.id);
                                intent.putExtra("PAYMENT",payment);
                                intent.putExtra("FRAGMENT_TITLE","编辑回款");
                                startActivity(intent);
                            } else {
                                // The prepayment editor takes a PrePaymentList.PrePayment, so the
                                // fields are copied over one by one, with money cast to float and
                                // paymentMethod copied into a new PayType.
                                PrePaymentList.PrePayment pp = new PrePaymentList.PrePayment();
                                pp.id = payment.id;
                                pp.opinion = payment.opinion;
                                pp.status = payment.status;
                                pp.money = (float)payment.money;
                                pp.payTime = payment.payTime;
                                pp.remark = payment.remark;
                                PrePaymentList.PrePayment.PayType pt = new PrePaymentList.PrePayment.PayType();
                                pt.code = payment.paymentMethod.code;
                                pt.name = payment.paymentMethod.name;
                                pp.payType = pt;
                                Intent intent = new Intent(GeneralWholesalerPaymentActivity.this, CustomerPrePaymentAddActivity.class);
                                intent.putExtra("FROM_GENERAL_WHOLESALER", true);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("PAYMENT", pp);
                                intent.putExtra("FRAGMENT_TITLE","编辑预收款");
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onDeleteClick(final long id) {
                            // Nothing is deleted until the user confirms in the DeleteLogUtil
                            // dialog.
                            DeleteLogUtil dlu = new DeleteLogUtil(GeneralWholesalerPaymentActivity.this,new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    if (preflag == 1) {
                                        getPaymentDelete(id);
                                    } else {
                                        deletePrePayment(id);
                                    }
                                }
                            });
                            dlu.showDialog("您确定要删除该记录吗?");
                        }
                    });
                }
                ll_payments.addView(detailView);
            }
        }
    }

    private void loadView() {
        setTitleBarText("业务回款");
        // The right title button opens the add screen.
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doAdd();
            }
        });
    }

    /**
     * Opens the payment add screen with only the customer id, and no ID or PAYMENT extras.
     */
    private void doAdd() {
        Intent intent = new Intent(this, GeneralWholesalerPaymentAddActivity.class);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("FRAGMENT_TITLE","新增回款");
        startActivity(intent);
    }

    /***删除回款记录**/
    private void getPaymentDelete(long id) {
        // Deletes a payment through /wholesalepayment/del. On success, loadInfo reloads the list
        // from start 0.
        PaymentDeleteSend send = new PaymentDeleteSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.paymentId = id;
        String customerVisit = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/wholesalepayment/del", customerVisit, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                PaymentDelete parser = new Gson().fromJson(s, PaymentDelete.class);
                if (parser.rc == 0) {
                    loadInfo();
                } else {
                    Toast.makeText(GeneralWholesalerPaymentActivity.this, DDZResponseUtils.GetReCode(parser), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***删除预收款**/
    private void deletePrePayment(long id) {
        // Deletes a prepayment through /prepayment/delete, then reloads the list on success the
        // same way.
        PrePaymentDeleteSend send = new PrePaymentDeleteSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.prePaymentId = id;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/prepayment/delete", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                PrePaymentDelete parser = new Gson().fromJson(s, PrePaymentDelete.class);
                if (parser.rc == 0) {
                    loadInfo();
                } else {
                    Toast.makeText(GeneralWholesalerPaymentActivity.this, DDZResponseUtils.GetReCode(parser), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
