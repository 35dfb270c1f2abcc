package com.landavel.bts.ui.form;

import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;

/**
 * 首页扫一扫：扫码结果以 codedContent 返回
 */
public class HomeScanCaptureActivity extends CaptureActivity {
}
