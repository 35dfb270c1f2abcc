/*
 * Fetches the account's QR code image URL from the enterprise endpoint, shows it, and lets the
 * user save or share that image. The URL from a successful response is kept in url, which both
 * buttons read, so they act on the image only after the request has answered with rc 0. Saving
 * hands the handler to ImageUtils. When a MSG_SAVED message comes back, the handler connects a
 * MediaScannerConnection and scans the saved file so it shows up in the device gallery.
 */
package com.landavel.bts.ui.form;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.MyQRcodeGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ImageUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 显示我的二维码
 */
public class MyQRCodeActivity extends DDZTitleActivity {

    @ViewInject(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    @ViewInject(R.id.tv_share)
    TextView tv_share;

    /**
     * Null until the QR request succeeds; it is set together with binding the image.
     */
    private String url;
    /**
     * Kept as a field so the scanner callbacks, created before connect returns, can reach the same
     * connection to scan and then disconnect.
     */
    MediaScannerConnection msc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        x.view().inject(this);
        initView();

    }

    private void initView() {
        setTitleBarText("我的二维码");
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/qrcode", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                MyQRcodeGet get = gson.fromJson(result, MyQRcodeGet.class);

                if (get.rc == 0) {

                    url = get.url;
                    // xUtils loads the image from the URL asynchronously and sets it on the view.
                    x.image().bind(iv_qrcode, get.url);
                } else {
                    ToastUtils.makeText(MyQRCodeActivity.this, DDZResponseUtils.GetReCode(get));
                }

            }
        });
    }

    /**
     * Only onError shows anything to the user; success is logged, and start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat","platform"+platform);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyQRCodeActivity.this,platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
            if(t!=null){
                // The throwable may be null, so its message is logged only when present.
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Event(value = {R.id.tv_save, R.id.tv_share})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                Toast.makeText(this, "正在保存...", Toast.LENGTH_SHORT).show();
                // Two save calls run on the same URL; only the first is given the handler, so only
                // it can lead to the gallery scan below.
                ImageUtils.saveBitmapFromUrl(this, url, handler, "其他");
                ImageUtils.saveBitmapRemote(this, url);
                break;
            case R.id.tv_share:
                // The image is built straight from the remote URL, and the share goes to the
                // SHARE_MEDIA.WEIXIN platform with results reported to umShareListener.
                UMImage image = new UMImage(MyQRCodeActivity.this, url);

                new ShareAction(MyQRCodeActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .setCallback(umShareListener)//回调监听器
                        .withMedia(image)
                        .share();
                break;
        }
    }


    //系统后台保存完成将保存的图片显示系统图库中。
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_SAVED is the message code the local save sends when it finishes. obj holds the saved
            // file path, and other codes are ignored.
            if (msg.what == ImageUtils.MSG_SAVED) {

                String path = (String) msg.obj;
                if (path == null || path.length() == 0) {
                    // With no path given, the app's external pictures folder plus "/landavel" is
                    // scanned instead.
                    path = DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/landavel";
                }
                // A final copy is needed because path may be reassigned above, and the anonymous
                // client below can only capture a final or effectively final local.
                final String scanPath = path;

                msc = new MediaScannerConnection(MyQRCodeActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        // The scan can start only once the connection is up, so it runs here
                        // rather than right after connect; the file is scanned as image/jpeg.
                        msc.scanFile(scanPath, "image/jpeg");
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // Disconnecting after the one scan finishes releases the service binding.
                        msc.disconnect();
                    }
                });

                msc.connect();
            }
        }
    };
}
