/*
 * Shows one customer's payment history in one of two modes chosen by an int from the fragment
 * arguments. Mode 0 requests the customer's payment list and shows the totals plus one clickable
 * row per payment. Mode 1 requests a single payment's detail by code and fills a header block, an
 * image grid and one row per detail entry. Arguments are read in onCreate before the view exists,
 * and every onCreateView call re-runs loadInfo, so the request repeats whenever the view is
 * recreated. Both modes put their rows into the same ll_proceeds container and clear it first.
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
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PaymentGetlist;
import com.landavel.bts.business.jasondata.PaymentGetlistSend;
import com.landavel.bts.business.jasondata.PaymentWholesaleGetlist;
import com.landavel.bts.business.jasondata.PaymentWholesaleGetlistSend;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.CustomerPaymentAddActivity;
import com.landavel.bts.ui.form.CustomerPrePaymentAddActivity;
import com.landavel.bts.ui.form.LetteDetailActivity;
import com.landavel.bts.ui.widget.LinePaymentView;
import com.landavel.bts.ui.widget.LinePaymentWholesaleView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * type 0 回款记录
 * type 1 批发记录
 */
@ContentView(R.layout.fragment_audit_proceeds)
public class AuditReturnedMoneyFragment extends DDZFragment {
    /**
     * 头部提示小模块
     */
    @ViewInject(R.id.tv_totalMoney)
    TextView tv_totalMoney;
    @ViewInject(R.id.tv_receivable)
    TextView tv_receivable;
    @ViewInject(R.id.ll_proceeds)
    LinearLayout ll_proceeds;
    @ViewInject(R.id.ll_money)
    LinearLayout ll_money;
    @ViewInject(R.id.tv_payment_type)
            TextView tv_payment_type;

    /**
     * 批发
     */
    @ViewInject(R.id.ll_payment_wholesale)
    LinearLayout ll_payment_wholesale;
    @ViewInject(R.id.tv_payment_method)
    TextView tv_payment_method;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lscav_preMoney)
    LineShowCommonATAView lscav_preMoney;
    @ViewInject(R.id.lscav_flMoney)
    LineShowCommonATAView lscav_flMoney;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Backs the image grid's adapter. It is cleared and refilled on each wholesale response, so
     * repeated loads do not duplicate icons.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private View mView;
    /**
     * Customer id from the arguments. A value of 0, which is also what getLong returns for a
     * missing key, makes loadInfo skip every request.
     */
    Long customId;
    /**
     * Payment code from the arguments. Mode 1 sends it as the request key, and mode 0 compares it
     * with each payment's code.
     */
    String code;

    /**
     * Selects the mode: 0 for payment records, 1 for a wholesale record. Any other value loads
     * nothing.
     */
    int paymentType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // The injected view is kept across onCreateView calls, so the layout and its bound fields
        // are built only once per fragment instance.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // A cached view may still be attached to the container from an earlier creation. It must
        // be detached here, because adding a view that already has a parent throws.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every view creation, not just the first, so the records are fetched again each
        // time.
        loadInfo();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");

        // Arguments are read before super.onCreate and well before onCreateView, so loadInfo finds
        // customId, code and paymentType already set.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onResume");

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onPause");

        super.onPause();
    }


    /**
     * 加载Intent传过来的参数
     */
    private void loadIntent() {
        // getArguments is used without a null check, so the fragment must be created with an
        // arguments bundle.
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
        code = bundle.getString("BASEDATA_CODE");
        // The mode flag travels under the DEPART_IDS key. getInt yields 0, which is mode 0, when
        // the key is absent.
        paymentType = bundle.getInt("DEPART_IDS");
    }

    /**
     * 加载信息
     */
    private void loadInfo() {
        // A missing or zero customer id requests nothing and leaves the layout in its initial
        // state. This also applies to mode 1, even though that request does not send the id.
        if (customId == null || customId.equals(0L)) return;

        if (paymentType == 0) {
            tv_payment_type.setText("回款记录");
            ll_payment_wholesale.setVisibility(View.GONE);
            getPaymentGetlist(ddzCache.getAccountEncryId(), customId);
        } else if (paymentType == 1) {
            lscav_preMoney.setShowArrow(false);
            lscav_flMoney.setShowArrow(false);
            lscav_preMoney.setVisibility(View.VISIBLE);
            lscav_flMoney.setVisibility(View.VISIBLE);

            tv_payment_type.setText("批发记录");
            ll_payment_wholesale.setVisibility(View.VISIBLE);
            // The mode value, which is 1 on this branch, is sent as the request's paymentType.
            getPaymentWholesaleGetlist(ddzCache.getAccountEncryId(), code,paymentType);
        }
    }

    /**
     * 请求获取回款记录
     */
    private void getPaymentGetlist(final String userId, final Long customId) {

        // Builds the request body from the account id and the customer id and posts it to the
        // enterprise endpoint. The parsed response is handled in onSuccess.
        PaymentGetlistSend paymentGetlistSend = new PaymentGetlistSend();
        paymentGetlistSend.userId = userId;
        paymentGetlistSend.custId = customId;
        String all = paymentGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/payment/getlist", all, new IGetJason() {
            @Override
            public void onSuccess(String responseResult) {
                 PaymentGetlist   paymentGetlist = new Gson().fromJson(responseResult, PaymentGetlist.class);

                // rc 0 means success. Any other code becomes the text of a short toast, and
                // nothing on screen changes.
                if(paymentGetlist.rc == 0) {
                    ll_money.setVisibility(View.VISIBLE);
                    // Totals are shown as returned with a 元 suffix; for example, a totalMoney of
                    // 1200.5 shows as 1200.5元.
                    tv_totalMoney.setText(paymentGetlist.totalMoney + "元");
                    tv_receivable.setText(paymentGetlist.receivable + "元");
                    ArrayList<PaymentGetlist.Payment> payments = paymentGetlist.payments;
                    // Rows are rebuilt only when the list has entries. A null or empty list leaves
                    // ll_proceeds untouched.
                    if (payments != null && payments.size() > 0) {
                        showPayment(payments);
                    }
                }else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(paymentGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 显示回款记录的view
     */
    private void showPayment(ArrayList<PaymentGetlist.Payment> payments) {
        try {
            // Clearing first means a repeated load replaces the rows instead of appending to them.
            ll_proceeds.removeAllViews();
            if (payments.size() > 0) {
                for (final PaymentGetlist.Payment payment : payments) {
                    LinePaymentView lv = new LinePaymentView(getActivity());
                    // The date is the millisecond payTime formatted as yyyy-MM-dd. The last flag
                    // is true only when the payment's code is non-null and equals the fragment's
                    // code.
                    lv.setProceedsInfo(String.valueOf(payment.paymentMethod.name), true, String.valueOf(payment.money), ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"), payment.disType.name, String.valueOf(payment.disMoney), payment.remark, payment.images, payment.code!=null&&payment.code.equals(code));
                    // preflag picks the detail screen. When false, the payment detail opens with
                    // the whole payment object. When true, the prepayment detail opens instead.
                    if(!payment.preflag) {
                        lv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(getActivity(), CustomerPaymentAddActivity.class);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("PAYMENT", payment);
                                intent.putExtra("FRAGMENT_TITLE", "回款明细");
                                startActivity(intent);
                            }
                        });
                    }else  {

                        lv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the id is copied into the new PrePayment, so the prepayment
                                // screen receives no other field of this row.
                                PrePaymentList.PrePayment prePayment = new PrePaymentList.PrePayment();
                                prePayment.id = payment.id;
                                Intent intent = new Intent(getActivity(), CustomerPrePaymentAddActivity.class);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("PAYMENT", prePayment);
                                intent.putExtra("FRAGMENT_TITLE", "预收款明细");
                                startActivity(intent);
                            }
                        });
                    }
                    ll_proceeds.addView(lv);
                }
            }
        } catch (Exception e) {
            // Any exception while building rows, such as a null paymentMethod or disType, is shown
            // as a long toast and logged. Rows added before the failure stay in the container.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("DDZTAG", e.getStackTrace().toString());
            Log.i("DDZTAG", e.getMessage().toString());
        }

    }

    /**
     * 请求获取 批发记录
     */
    private void getPaymentWholesaleGetlist(final String userId, final String code,final int type) {

        // Posts userId, code and the mode value to the detail endpoint. Unlike mode 0, this
        // request does not send the customer id.
        PaymentWholesaleGetlistSend paymentWholesaleGetlistSend = new PaymentWholesaleGetlistSend();
        paymentWholesaleGetlistSend.userId = userId;
        paymentWholesaleGetlistSend.code = code;
        paymentWholesaleGetlistSend.paymentType = type;
        String all = paymentWholesaleGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/payment/detail", all, new IGetJason() {
            @Override
            public void onSuccess(String responseResult) {
                PaymentWholesaleGetlist paymentWholesaleGetlist = new Gson().fromJson(responseResult, PaymentWholesaleGetlist.class);

                if(paymentWholesaleGetlist.rc == 0) {
                    // The response holds a single payment. Its method, amount, payTime formatted
                    // as yyyy-MM-dd and remark fill the header fields.
                    tv_payment_method.setText(paymentWholesaleGetlist.payment.paymentMethod.name);
                    tv_money.setText(paymentWholesaleGetlist.payment.money.toString());
                    tv_pay_time.setText(ATADateUtils.getStrTime(new Date(paymentWholesaleGetlist.payment.payTime), "yyyy-MM-dd"));
                    tv_remark.setText(paymentWholesaleGetlist.payment.remark);
                    // preMoney and flMoney are turned into text by string concatenation and placed
                    // in the two value lines.
                    lscav_preMoney.setTv_content(paymentWholesaleGetlist.payment.preMoney + "");

                    lscav_flMoney.setTv_content(paymentWholesaleGetlist.payment.flMoney + "");
                    ArrayList<PaymentWholesaleGetlist.Payment.Image> images = paymentWholesaleGetlist.payment.images;
                    // The grid is made visible only when images exist. Without images it keeps the
                    // visibility set in the layout.
                    if(images !=null && images.size()>0) {
                        gv_pic.setVisibility(View.VISIBLE);
                        // Each image becomes an ImageIcon with delete hidden. A new adapter is
                        // then built over lstPhoto on every response.
                        lstPhoto.clear();
                        for(PaymentWholesaleGetlist.Payment.Image image : images) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.id = image.id;
                            imageIcon.url = image.url;
                            imageIcon.smallUrl = image.smallurl;
                            imageIcon.showDelete = false;
                            lstPhoto.add(imageIcon);
                        }
                        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(getActivity(),
                                lstPhoto,
                                R.layout.view_image_icon, gv_pic, false, 130);
                        gv_pic.setAdapter(photoCommonATAAdapter);
                    }

                    // The detail entries go into the same ll_proceeds container that mode 0 uses.
                    ArrayList<PaymentWholesaleGetlist.Payment.Detail> lstDetail =paymentWholesaleGetlist.payment.details;
                    if (lstDetail != null && lstDetail.size() > 0) {
                        showPaymentWholesale(lstDetail);
                    }
                }else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(paymentWholesaleGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Creates one LinePaymentWholesaleView per detail entry, and each row opens the detail screen
     * for its own id.
     */
    private void showPaymentWholesale(ArrayList<PaymentWholesaleGetlist.Payment.Detail> lstDetail) {
        try {
            ll_proceeds.removeAllViews();
            if (lstDetail.size() > 0) {
                for (final PaymentWholesaleGetlist.Payment.Detail detail : lstDetail) {
                    LinePaymentWholesaleView lv = new LinePaymentWholesaleView(getActivity());
                    lv.setProceedsInfo(detail);

                    lv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isClicked gates the tap. The screen opens only while the flag is
                            // true, and the flag is then set to false, so later taps on any row do
                            // nothing until it is set back to true.
                            if(isClicked){
                                Intent intent = new Intent(getActivity(), LetteDetailActivity.class);
                                intent.putExtra("ID", detail.id);
                                startActivity(intent);
                                isClicked = false;
                            }

                        }
                    });
                    ll_proceeds.addView(lv);
                }
            }
        } catch (Exception e) {
            // As in showPayment, the exception becomes a long toast and is logged, and rows added
            // earlier remain.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("DDZTAG", e.getStackTrace().toString());
            Log.i("DDZTAG", e.getMessage().toString());
        }

    }
}
