// Plain stand-in for the zxing camera scanner (a device): the code is typed in and 确定 hands it back as "codedContent".
package com.landavel.bts.business.others.zxinglibrary.android;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.others.zxinglibrary.bean.ZxingConfig;
import com.landavel.bts.ui.form.DDZTitleActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫码界面。本机不接摄像头，条码/二维码内容由手工输入；点“确定”后以
 * RESULT_OK 返回，内容在 extra "codedContent"
 */
public class CaptureActivity extends DDZTitleActivity {
    public static final String CODED_CONTENT = "codedContent";

    @ViewInject(R.id.et_capture_code)
    EditText et_capture_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_capture_input);
        x.view().inject(this);
        ZxingConfig config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        setTitleBarText("扫一扫");
        et_capture_code.setHint(config.isDecodeQRCode() ? "请输入条形码或二维码内容" : "请输入条形码");
        if (config.getScanLineColor() != 0) {
            // 扫描线颜色用作输入框下划线颜色
            et_capture_code.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(config.getScanLineColor())));
        }
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                String code = et_capture_code.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(CaptureActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, code));
                finish();
            }
        });
    }
}
