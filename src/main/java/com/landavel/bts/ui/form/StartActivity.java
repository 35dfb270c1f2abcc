/*
 * Chooses the first screen at launch: a guide on first use, otherwise the welcome fragment, which
 * receives any EXTRA_MESSAGE_DATA from the starting intent. The fragment replaces the window
 * content directly, with no layout of its own.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.landavel.bts.ui.fragment.GuideFragment;
import com.landavel.bts.ui.fragment.WelcomeFragment;

/**
 * 启动页：首次使用显示引导页，否则显示欢迎页（检查版本并自动登录）
 */
public class StartActivity extends DDZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        if (ddzCache.isFirstLogin()) {
            fragment = new GuideFragment();
        } else {
            fragment = new WelcomeFragment();
            // 推送点击时带来的消息数据，由欢迎页转交主页面
            Bundle args = new Bundle();
            args.putString("EXTRA_MESSAGE_DATA", getIntent().getStringExtra("EXTRA_MESSAGE_DATA"));
            fragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
