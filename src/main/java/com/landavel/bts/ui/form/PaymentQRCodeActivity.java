/*
 * Displays a payment QR code image on a screen with a transparent window background. On creation
 * it reads the wanted type from the "TYPE" intent extra, posts the user id to
 * /repairpayment/qrcode, and loads the matching image URL into iv_qrcode. A "ZFB" type picks the
 * Alipay URL and any other value picks the WeChat one. If the reply has an error code, or the
 * chosen URL is null or empty, a toast is shown and the activity finishes.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.PaymentQRCode;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentQRCodeActivity extends DDZBaseActivity {

    @ViewInject(R.id.iv_qrcode)
    ImageView iv_qrcode;

    /**
     * Values expected in the "TYPE" extra; only ZFB is compared, and WX is served by the default
     * branch.
     */
    public static final String INTENT_EXTRA_TYPE_ZFB  = "ZFB";
    public static final String INTENT_EXTRA_TYPE_WX = "WX";

    private String type;
    private String url;//图片路径


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_payment_qrcode);
        x.view().inject(this);

        loadIntent();
        loadView();
    }

    private void loadIntent(){
        // Read before the request is sent, so the reply callback can choose which URL to show.
        type = getIntent().getStringExtra("TYPE");
    }

    private void loadView(){
        getQRCodeContract();
    }

    private void getQRCodeContract(){
        OnlyUserIdSend sendData = new OnlyUserIdSend();
        sendData.userId = ddzCache.getAccountEncryId();
        String sendJson = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/repairpayment/qrcode", sendJson, new IGetJason() {
                    @Override
                    public void onSuccess(String getJson) {
                        Gson gson = new Gson();
                        PaymentQRCode response = gson.fromJson(getJson, PaymentQRCode.class);
                        if (response.rc == 0) {
                            // If the "TYPE" extra is missing, type is null and the WeChat branch is taken.
                            if (INTENT_EXTRA_TYPE_ZFB.equals(type)) {
                                url = response.alipayurl;
                            } else {
                                url = response.wxurl;
                            }
                            if (!ATAStringUtils.isNullOrEmpty(url)) {
                                // FIT_CENTER scales the whole code into the view without cropping
                                // and keeps its aspect ratio.
                                ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
                                x.image().bind(iv_qrcode, url, imageOptions);
                            } else {
                                // A missing code image ends the screen with a prompt to set the
                                // image in the back-end system parameters.
                                Toast.makeText(PaymentQRCodeActivity.this, "请先到后台系统参数中设置收款码图片", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(PaymentQRCodeActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                });
    }

}
