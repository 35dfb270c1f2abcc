/*
 * Hosts a web page inside a WebView added at runtime to a container, with a loading dialog shown
 * while each page loads. The Back key goes back through the page history before leaving the
 * screen. An optional Share action in the title bar fetches the employee's logo first. It then
 * offers the page link for sharing to WeChat contacts and Moments. initView builds and loads the
 * WebView from the url, title and showShare fields. onCreate here only inflates the layout, runs
 * the empty initIntent and sets the title.
 */
package com.landavel.bts.ui.form;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeLogoGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.LoadingUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalSetLogoffActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    private WebView webView;
    private String url; // 链接
    private String title;
    private boolean showShare = false;
    /**
     * Drives the modal loading dialog. It is shown when a page starts loading and hidden when the
     * page finishes.
     */
    private LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_set_logoff);
        x.view().inject(this);
        initIntent();
        setTitleBarText("注销");

    }

    private void initIntent() {

    }

    private void initView() {
        // An empty or null title falls back to a generic title. The Share button is added only
        // when showShare is true.
        if (ATAStringUtils.isNullOrEmpty(title)) {
            setTitleBarText("内容");
        } else {
            setTitleBarText(title);
        }
        if (showShare) {
            setTitleBarRightText("分享", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    shareCase();
                }
            });
        }
        loadingUtil = new LoadingUtil();
        // The WebView is built from the application context rather than this activity. It is sized
        // to fill ll_container before being added there.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webView.requestFocusFromTouch();
        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                loadingUtil.showDialog(PersonalSetLogoffActivity.this, R.layout.loading_process_dialog_bg);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingUtil.hideDialog();
            }
        });
        // The page load starts before the view is attached to the container.
        webView.loadUrl(url);
        ll_container.addView(webView);
    }

    @Override
    protected void onDestroy() {
        // 先移除控件，再销毁内存
        if (ll_container.getChildCount() > 0) {
            ll_container.removeAllViews();

            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当按下的事返回键时，退回到上一个页面而不是关闭activity
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The logo request runs before the share sheet opens. The shared link is the current url, with
     * the logo as its thumbnail only when a non-empty logoUrl comes back. A failure code shows a
     * toast and opens no share sheet.
     */
    private void shareCase() {
        OnlyUserIdSend jsonParams = new OnlyUserIdSend();
        jsonParams.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/getlogo", jsonParams.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                EmployeeLogoGet retModel = new Gson().fromJson(result, EmployeeLogoGet.class);
                if (retModel.rc == 0) {
                    UMWeb web = new UMWeb(url);
                    web.setTitle("快速报价");
                    web.setDescription("点击查看详情");
                    if (!TextUtils.isEmpty(retModel.logoUrl)) {
                        UMImage image = new UMImage(PersonalSetLogoffActivity.this, retModel.logoUrl);
                        web.setThumb(image);
                    }
                    new ShareAction(PersonalSetLogoffActivity.this)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("多平台分享")
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .open();
                } else {
                    Toast.makeText(PersonalSetLogoffActivity.this, DDZResponseUtils.GetReCode(retModel), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only a failed share produces feedback. Start, success and cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PersonalSetLogoffActivity.this, platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

}
