/*
 * Closes a work order. The title-bar submit sends the ID extra and the typed remark to
 * /ActivityForm/Close; on success it returns RESULT_OK and finishes.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ActivityFormDispatchSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工单关闭：ID 为工单id，填写备注后关闭
 */
public class ActivityFormDispatchCloseActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_simple_remark)
    EditText et_simple_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_remark);
        x.view().inject(this);
        setTitleBarText("工单关闭");
        // The shared simple-remark layout is reused here, so its hint is set to label the field as
        // the closing note.
        et_simple_remark.setHint("关闭说明");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        ActivityFormDispatchSend send = new ActivityFormDispatchSend();
        send.userId = ddzCache.getAccountEncryId();
        // A missing ID extra gives 0. The remark is sent as typed and may be empty, because no
        // input check runs before the request.
        send.id = getIntent().getLongExtra("ID", 0);
        send.remark = et_simple_remark.getText().toString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/ActivityForm/Close", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                // An rc of 0 means success. Any other code is turned into a message by
                // DDZResponseUtils, and the screen stays open so the user can retry.
                if (get.rc == 0) {
                    Toast.makeText(ActivityFormDispatchCloseActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ActivityFormDispatchCloseActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
