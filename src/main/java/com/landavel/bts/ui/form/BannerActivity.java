/*
 * Shows a web page whose address arrives in the url extra, under a fixed title.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BannerActivity extends DDZTitleActivity {
    @ViewInject(R.id.wv_banner)
    WebView wv_banner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        x.view().inject(this);

        loadView();
        getUrl();
    }
    private void loadView() {
        this.setTitleBarText("推荐");
    }

    private void getUrl() {
        Intent intent=getIntent();
        String text=intent.getStringExtra("url");
        //先进行非空判断
        if(text != null && !text.isEmpty() && text.length()!=0)
        {
            wv_banner.getSettings().setJavaScriptEnabled(true);
            wv_banner.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            wv_banner.loadUrl(text);
        }

    }
}
