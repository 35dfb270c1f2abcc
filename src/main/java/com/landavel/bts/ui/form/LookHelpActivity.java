/*
 * Turns the help extras into the WEBURL and NAME extras that the parent web viewer reads, so both
 * are written before super.onCreate.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

/**
 * 帮助/公司介绍等网页查看：HELP_URL 为网址，无网址时显示 EXTRA_DATA 的 html 内容，标题为 FRAGMENT_TITLE
 */
public class LookHelpActivity extends WebLookActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String url = intent.getStringExtra("HELP_URL");
        String content = intent.getStringExtra("EXTRA_DATA");
        if (TextUtils.isEmpty(url) && content != null) {
            // With no URL, the inline HTML is wrapped as a base64 data URL. If both extras are
            // absent, WEBURL is null.
            url = "data:text/html;charset=utf-8;base64," + Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        }
        intent.putExtra("WEBURL", url);
        intent.putExtra("NAME", intent.getStringExtra("FRAGMENT_TITLE"));
        super.onCreate(savedInstanceState);
    }
}
