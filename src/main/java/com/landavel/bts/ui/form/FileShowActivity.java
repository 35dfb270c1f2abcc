/*
 * Displays a file in a WebView screen. onCreate sets the layout, injects wv_file, and then calls
 * loadIntent, loadView and getUrl in that order.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.webkit.WebView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文件浏览
 */
public class FileShowActivity extends DDZTitleActivity {

    @ViewInject(R.id.wv_file)
    WebView wv_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_show);
        // Injection follows setContentView so wv_file is found in this layout.
        x.view().inject(this);
        loadIntent();
        loadView();
        getUrl();
    }

    private void loadView() {

    }

    private void getUrl() {

    }

    private void loadIntent() {

    }
}
