/*
 * Displays a customer's QR code and lets the user share it. On create, the customer id from the
 * Intent is posted to /customer/qrcode. The returned URL is bound to the image view and also saved
 * by ImageUtils, which reports back to handler with a MSG_SAVED message. The handler records the
 * saved path in localPath and has the media scanner index it. A long press on the image shares
 * localPath through a chooser, so before saving finishes the share is text only; tapping the outer
 * container closes the screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerQrcode;
import com.landavel.bts.business.jasondata.CustomerQrcodeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ImageUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QRCodeActivity extends DDZBaseActivity {
    /**
     * 0 when the Intent carries no CUSTOM_ID extra.
     */
    long custId;
    private String url;

    @ViewInject(R.id.ll_qrcode)
    LinearLayout ll_qrcode;
    @ViewInject(R.id.iv_qrcode)
    ImageView iv_qrcode;

    /**
     * Null until the save message arrives; shareMsg treats null as no image.
     */
    private String localPath;
    /**
     * Kept in a field because the client callbacks call scanFile and disconnect on it; it is
     * assigned before connect() can lead to onMediaScannerConnected.
     */
    MediaScannerConnection msc;

    /**
     * MSG_SAVED carries the saved image path from ImageUtils.saveBitmapFromUrl. An empty path
     * falls back to the app's external Pictures/landavel folder.
     */
    public Handler handler =  new Handler(){
        // The no-argument Handler binds to the creating thread's Looper, here the activity's main
        // thread, so localPath and msc are only touched on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case ImageUtils.MSG_SAVED:
                    String path = (String)msg.obj;
                    if(path==null || path.length()==0){
                        path =  DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/landavel";
                    }
                    localPath = path;
                    // A separate final copy is needed because path is reassigned above, and the
                    // anonymous client can only capture an effectively final local.
                    final String scanPath = path;
                    msc =
                            new MediaScannerConnection(QRCodeActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
                                @Override
                                public void onMediaScannerConnected() {
                                    msc.scanFile(scanPath,"image/jpeg");              // 所要扫描的文件类型
                                }

                                @Override
                                public void onScanCompleted(String s, Uri uri) {
                                    // Disconnecting after the single scan releases the scanner
                                    // service connection.
                                    msc.disconnect();
                                }
                            });
                    // connect() only starts binding; the scan itself is issued from
                    // onMediaScannerConnected.
                    msc.connect();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        x.view().inject(this);
        loadIntent();
        loadInfo();
        loadEvent();
    }

    private void loadIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void loadInfo() {
        getReportContract();
    }

    private void loadEvent() {
        ll_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // localPath is passed as it stands now: null before the save finishes, which gives
                // a text-only share.
                shareMsg("客户二维码分享", "二维码", "二维码", localPath);
                return false;
            }
        });
    }

    /**
     * Builds an ACTION_SEND intent. A null or empty imgPath gives a plain-text share. A path to an
     * existing regular file gives an image/jpg share whose stream is a content URI from the
     * provider with authority package name plus ".fileprovider"; for package p that is
     * "p.fileprovider". Subject and text are attached in every case.
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            shareIntent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                shareIntent.setType("image/jpg");
                Uri u = FileProvider.getUriForFile(this,  this.getPackageName()+".fileprovider", f);
                shareIntent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, msgText);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, activityTitle));

    }

    /**
     * Fetches the customer's QR code. On rc 0 it stores url, shows the image with FIT_XY scaling
     * and starts the save that later reaches handler; otherwise it shows the server's message,
     * nothing is saved and localPath stays null.
     */
    private void getReportContract() {

        CustomerQrcodeSend up = new CustomerQrcodeSend();
        up.userId = ddzCache.getAccountEncryId();
        up.custId = custId;
        String json = up.getJsonString();

        DDZGetJason.getEnterpriseJasonData(QRCodeActivity.this, ddzCache.getEnterpriseUrl(), "/customer/qrcode", json, new IGetJason() {
            @Override
            public void onSuccess(String ResJson) {
                CustomerQrcode data = new Gson().fromJson(ResJson, CustomerQrcode.class);
                if (data.rc == 0) {

                    url = data.url;

                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .build();

                    x.image().bind(iv_qrcode, data.url, imageOptions);

                    // The saved path comes back through handler as MSG_SAVED rather than as a
                    // return value.
                    ImageUtils.saveBitmapFromUrl(QRCodeActivity.this, url,handler,"其他");
                } else {
                    Toast.makeText(QRCodeActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat","platform"+platform);
            Toast.makeText(QRCodeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(QRCodeActivity.this, platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();

            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(QRCodeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };
    

    /**
     * Forwards every activity result to UMShareAPI, so the Umeng share SDK can complete flows that
     * return through this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);

    }
}
