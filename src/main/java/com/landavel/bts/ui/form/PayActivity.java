/*
 * Pays for an item by Alipay or WeChat, using the item id, order type and amount from the
 * launching intent. A tap on pay asks the server to create a prepaid order, then hands the
 * returned data to the chosen payment SDK. Both routes end in queryOrder, which asks the server
 * whether the stored orderCode has been paid. Alipay triggers it through mHandler once its
 * blocking pay call returns. WeChat triggers it in onResume when the user comes back to this
 * screen. A confirmed payment opens VipInterestsActivity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PayOrder;
import com.landavel.bts.business.jasondata.PayOrderSend;
import com.landavel.bts.business.jasondata.QueryOrder;
import com.landavel.bts.business.jasondata.QueryOrderSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayActivity extends DDZTitleActivity {

    /**
     * itemId, type and payMoney come from the intent once in onCreate and are sent unchanged with
     * the prepay request.
     */
    private long itemId;
    private int type;
    private float payMoney;

    /**
     * 0 until initView selects Alipay; 1 means Alipay and 2 means WeChat.
     */
    private int payType;

    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.iv_wx_select)
    ImageView iv_wx_select;
    @ViewInject(R.id.iv_zfb_select)
    ImageView iv_zfb_select;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Set only after a successful prepay reply; queryOrder does nothing while it is null.
     */
    private String orderCode;

    private boolean paying = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        x.view().inject(this);

        initIntent();
        initView();
    }

    private void initIntent(){
        itemId = getIntent().getLongExtra("ITEM_CODE",0);
        type = getIntent().getIntExtra("TYPE",0);
        payMoney = getIntent().getFloatExtra("EXTRA_DATA",0);
    }

    private void initView(){
        setTitleBarText("支付订单");
        // The float is shown as Java prints it, for example 12.5f becomes "12.5".
        tv_money.setText(payMoney+"");
        // Because payType starts at 0, this first call always differs and paints both icons, with
        // Alipay selected.
        setPayType(1);
    }

    @Event({R.id.rl_wx, R.id.rl_zfb, R.id.tv_pay})
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rl_wx:
                setPayType(2);
                break;
            case R.id.rl_zfb:
                setPayType(1);
                break;
            case R.id.tv_pay:
                getPayOrder();
                break;
        }
    }

    /**
     * 设置付款方式
     * @param payType   1支付宝，2微信
     */
    private void setPayType(int payType){
        // Tapping the option that is already selected repaints nothing.
        if(this.payType != payType) {
            this.payType = payType;
           if(payType ==1){
                iv_wx_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                iv_zfb_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
            }else{
                iv_zfb_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                iv_wx_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
            }
        }
    }

    private void getPayOrder(){
        PayOrderSend send = new PayOrderSend();
        send.userId = ddzCache.getAccountEncryId();
        send.companyCode = ddzCache.getEnterpriseNo();
        send.orderType = type;
        send.itemId = itemId;
        send.payType = payType;
        // Converts yuan to whole cents with rounding, for example 12.34f times 100 is about
        // 1233.9999, which rounds to 1234.
        send.payMoney = Math.round(payMoney * 100);
        String url = send.getJsonString();
        // Both prepay and order queries go to this fixed server rather than the cached enterprise
        // address.
        String baseUrl = "https://www.app-server.example";
        String method = "/account/orderprepay";
        DDZGetJason.getEnterpriseJasonData(this, baseUrl, method, url, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                PayOrder payOrder = gson.fromJson(result, PayOrder.class);
                if (payOrder.rc == 0) {
                    orderCode = payOrder.orderCode;
                    paying = true;
                    // The route follows payType at the time the reply arrives, so switching
                    // options while the request is pending changes the route.
                    if(payType == 1) {
                        zfbPay(payOrder.payUrl);
                    }else{
                        wxPay(payOrder);
                    }
                } else {
                    Toast.makeText(PayActivity.this, DDZResponseUtils.GetReCode(payOrder), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread instead of the
     * main thread.
     */
    private void zfbPay(final String payUrl){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // The returned result string is not read; payment status is taken from the server
                // through queryOrder instead.
                alipay.pay(payUrl, true);

                // An empty message is enough, because handleMessage ignores its contents and only
                // triggers queryOrder on the main thread.
                Message msg = new Message();
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void wxPay(PayOrder payOrder){
        // The API object is created with the appid from the server reply, which also fills
        // req.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(this,payOrder.payParam.appid);
        PayReq req = new PayReq();
        req.appId =payOrder.payParam.appid;;
        req.partnerId =payOrder.payParam.partnerid;;
        req.prepayId =payOrder.payParam.prepayid;;
        // A constant package value that the WeChat app-pay request expects, unlike the other
        // fields, which come from the server.
        req.packageValue ="Sign=WXPay";
        req.nonceStr = payOrder.payParam.noncestr;
        // PayReq takes the timestamp as a string, so the numeric value is converted here.
        req.timeStamp =String.valueOf(payOrder.payParam.timestamp);
        req.sign = payOrder.payParam.sign;
        api.sendReq(req);
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, which is
     * the main thread, so queryOrder and its view work run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            queryOrder();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat result returns by bringing this activity back to the front, so each resume
        // with WeChat selected re-checks the order; before any prepay the null orderCode makes
        // this a no-op.
        if(payType == 2) queryOrder();
    }


    private void queryOrder(){
        if(orderCode != null){
            QueryOrderSend send = new QueryOrderSend();
            send.userId = ddzCache.getAccountEncryId();
            send.orderCode = orderCode;
            String url = send.getJsonString();
            String baseUrl = "https://www.app-server.example";
            String method = "/account/queryorder";
            DDZGetJason.getEnterpriseJasonData(this, baseUrl, method, url, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    QueryOrder queryOrder = gson.fromJson(result, QueryOrder.class);
                    if (queryOrder.rc == 0) {
                        // An unpaid order shows nothing, so the user stays on this screen and can
                        // pay again.
                        if(queryOrder.order.hasPay) {
                            ToastUtils.showTextInCenter(PayActivity.this, "支付成功", 5000);
                            Intent intent = new Intent(PayActivity.this, VipInterestsActivity.class);
                            // CLEAR_TOP means that, if VipInterestsActivity is already in the back
                            // stack, the activities above it, including this one, are removed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(PayActivity.this, DDZResponseUtils.GetReCode(queryOrder), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


}
