/*
 * Collects a rejection note and posts it to /audit/imagesreject for the record whose id arrived as
 * DEPART_ID. initIntent reads the id, step status and isStart, and doConfirm refuses an empty
 * note. It then picks the request type from the step status. On success it returns to
 * AuditPicActivity with FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.audit.ImagesRejectSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageRejectActivity extends DDZTitleActivity {
    @ViewInject(R.id.et_task)
    EditText et_task;

    long id;
    int stepStatus;
    int isStart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_reject);

        x.view().inject(this);

        initIntent();
        initView();

    }

    private void initIntent() {
        id = getIntent().getLongExtra("DEPART_ID",-1);
        // 100 is the default used when the caller passes no step status, as ImageAuditActivity
        // does; doConfirm treats 100 as that case.
        stepStatus = getIntent().getIntExtra("WORKPLAN_PLANGET_PLANSTEP",100);
        isStart = getIntent().getIntExtra("IS_START",0);

    }

    private void initView() {
        setTitleBarText("通知修改");
    }

    @Event({R.id.bt_confirm})
    private void onClick(View v) {

        int id = v.getId();
        if (id == R.id.bt_confirm) {
            doConfirm();
        }
    }

    private void doConfirm() {

        // Stops with a toast when the note is empty; a note of only spaces passes, because
        // TextUtils.isEmpty does not trim.
        if (TextUtils.isEmpty(et_task.getText().toString())) {
            Toast.makeText(this, "请先填写备注信息", Toast.LENGTH_SHORT).show();
            return;
        }


        ImagesRejectSend send = new ImagesRejectSend();

        send.id = id;
        send.userId = ddzCache.getAccountEncryId();
        // Without a step status the request is type 1 with stepStatus -1; any other value, such as
        // 3, is sent as type 2 with stepStatus 3.
        if(stepStatus == 100)
        {
            send.type = 1;
            send.stepStatus = -1;

        }else{
            send.type = 2;
            send.stepStatus = stepStatus;
        }

        send.isStart = isStart;
        send.opinion = et_task.getText().toString();

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/imagesreject", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String json) {
                OnlyRc rc = new Gson().fromJson(json, OnlyRc.class);
                if (rc.rc == 0) {
                    // Navigation happens only while the inherited isClicked flag is true, and the
                    // flag is cleared afterwards; while it is false, a successful reply shows
                    // nothing and the screen stays open.
                    if(isClicked) {

                        Toast.makeText(ImageRejectActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(ImageRejectActivity.this, AuditPicActivity.class);
                        // With CLEAR_TOP, if an AuditPicActivity already sits in the task, the
                        // activities above it are finished, so the user lands back on that screen
                        // rather than on the ones opened after it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                        isClicked = false;
                    }
                }
                else {
                    Toast.makeText(ImageRejectActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                }
            }

        });


    }
}
