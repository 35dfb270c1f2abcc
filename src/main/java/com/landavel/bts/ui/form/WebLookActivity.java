/*
 * Shows a web page passed in the launching intent inside a WebView built in code, with a loading
 * dialog while each page loads. Downloads the page starts are handed to DDZReadFiles once storage
 * write permission is granted, asking for it first when needed. When the intent asks for it, a
 * share action fetches the employee logo and shares the page URL to the WEIXIN and WEIXIN_CIRCLE
 * targets through the Umeng share library. The back key walks the WebView history before leaving,
 * and onDestroy takes the WebView down.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeLogoGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZReadFiles;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.LoadingUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebLookActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    /**
     * url, title and showShare come from the intent extras WEBURL, NAME and LOCALPIC_SELECTED;
     * downloadUrl holds the last download request until the permission outcome is known.
     */
    private WebView webView;
    private String url;
    private String title;
    private LoadingUtil loadingUtil;
    private boolean showShare = false;
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_look);
        x.view().inject(this);

        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("WEBURL");
            title = intent.getStringExtra("NAME");
            // Without an intent these keep their defaults: no share button and a null url.
            showShare = intent.getBooleanExtra("LOCALPIC_SELECTED", false);
        }
        initView();
    }

    private void initView() {
        // A missing or empty NAME extra falls back to a fixed title.
        if(ATAStringUtils.isNullOrEmpty(title)){
            setTitleBarText("内容");
        }else{
            setTitleBarText(title);
        }

        if(showShare){
            setTitleBarRightText("分享", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    shareCase();
                }
            });
        }

        loadingUtil = new LoadingUtil();

        // Built with the application context and added to ll_container at the end of initView;
        // onDestroy uses the container's child count to tell whether it still needs taking down.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(pram); //控件的大小
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //让WebView支持JavaScript脚本

        webSettings.setBuiltInZoomControls(true); //显示Zoom缩放工具

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); //支持缩放

        webView.requestFocusFromTouch(); //触摸焦点

        // Each page start shows the loading dialog and each finish hides it, so every new page
        // load shows it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingUtil.showDialog(WebLookActivity.this, R.layout.loading_process_dialog_bg);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingUtil.hideDialog();
            }
        });

        webView.loadUrl(url);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // The URL the download event reports is what gets downloaded.
                downloadUrl = s;
                checkPermissions();
            }
        });
        ll_container.addView(webView);
    }

    /**
     * Downloads at once when write access is held; otherwise asks for it with request code 101,
     * and onRequestPermissionsResult resumes the download from the stored downloadUrl.
     */
    private void checkPermissions() {
        //申请授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new DDZReadFiles().downloadFile3(this, downloadUrl);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // A denial or an empty result array means nothing is downloaded and no message is
                // shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DDZReadFiles().downloadFile3(this, downloadUrl);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from the container before it is destroyed; the child-count check
        // skips this when the view is not in the container.
        if (ll_container.getChildCount() > 0) {
            ll_container.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; only then does the activity handle
        // the key itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only failures are reported, as a toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        //分享成功的回调
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        //分享失败的回调
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebLookActivity.this, platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        //分享取消的回调
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Asks /employee/getlogo for the account's logo before sharing; on rc 0 the share carries the
     * page url with a fixed title and description, and the logo as thumbnail only when logoUrl is
     * not empty, otherwise the error text is shown.
     */
    private void shareCase(){
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String sendJson = onlyUserIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/getlogo", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                EmployeeLogoGet employeeLogoGet = gson.fromJson(jsonString, EmployeeLogoGet.class);
                if (employeeLogoGet.rc == 0) {
                    UMWeb web = new UMWeb(url);
                    web.setTitle("快速报价");//标题
                    web.setDescription("点击查看详情");//描述
                    if (!TextUtils.isEmpty(employeeLogoGet.logoUrl)) {
                        web.setThumb(new UMImage(WebLookActivity.this, employeeLogoGet.logoUrl));
                    }

                    new ShareAction(WebLookActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("多平台分享")
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .open();
                } else {
                    Toast.makeText(WebLookActivity.this, DDZResponseUtils.GetReCode(employeeLogoGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
