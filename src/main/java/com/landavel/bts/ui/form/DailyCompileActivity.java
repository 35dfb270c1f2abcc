/*
 * Loads one of the user's own daily, weekly or monthly reports from /daily/detail, shows its date
 * and three text fields, and posts the edited text to /daily/edit. editSend is filled in three
 * steps. onCreate sets type and id from the intent. getDetail copies the report time, week, images
 * and users from the reply. doSubmit adds the user id and the current text. A submit therefore
 * carries the unchanged values only after getDetail's reply has arrived. On success the screen
 * returns RESULT_OK and closes.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DailyDetail;
import com.landavel.bts.business.jasondata.DailyDetailSend;
import com.landavel.bts.business.jasondata.DailyEdit;
import com.landavel.bts.business.jasondata.DailyEditSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑自己的日报/周报/月报：DAILY_TYPE 类型，ITEM_CODE 日志id；图片和抄送人员保持不变
 */
public class DailyCompileActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_daily_time)
    TextView tv_daily_time;
    @ViewInject(R.id.et_daily_finish)
    EditText et_daily_finish;
    @ViewInject(R.id.et_daily_next)
    EditText et_daily_next;
    @ViewInject(R.id.et_daily_remark)
    EditText et_daily_remark;

    /**
     * One request object lives for the whole screen; the images and users copied into it are sent
     * back as they were loaded.
     */
    private final DailyEditSend editSend = new DailyEditSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_compile);
        x.view().inject(this);
        // A missing DAILY_TYPE falls back to the daily type, and a missing ITEM_CODE gives id 0.
        editSend.daily.type = getIntent().getIntExtra("DAILY_TYPE", DDZTypes.DAILYTYPE_DAY);
        editSend.daily.id = getIntent().getLongExtra("ITEM_CODE", 0);
        setTitleBarText("编辑" + DDZTypes.getStrDailyType(editSend.daily.type));
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        getDetail();
    }

    private void getDetail() {
        DailyDetailSend send = new DailyDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.dailyId = editSend.daily.id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DailyDetail detail = new Gson().fromJson(result, DailyDetail.class);
                if (detail.rc != 0) {
                    Toast.makeText(DailyCompileActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                    return;
                }
                DailyDetail.Daily daily = detail.daily;
                // Report time and week are copied into the edit request so they are sent back
                // unchanged.
                editSend.daily.reportTime = daily.reportTime;
                editSend.daily.week = daily.week;
                for (DailyDetail.Daily.Image image : daily.images) {
                    // Each image is rebuilt in the request type from its id and url only.
                    editSend.daily.images.add(new DailyEditSend.Daily.Image(image.id, image.url));
                }
                for (DailyDetail.Daily.User user : daily.users) {
                    // Each user is copied into the request type, carrying only id, name and url.
                    DailyEditSend.Daily.User sendUser = new DailyEditSend.Daily.User();
                    sendUser.id = user.id;
                    sendUser.name = user.name;
                    sendUser.url = user.url;
                    editSend.daily.users.add(sendUser);
                }
                // reportTime is used as milliseconds for Date(long) and shown as yyyy-MM-dd.
                tv_daily_time.setText("填报日期：" + ATADateUtils.getStrTime(new Date(daily.reportTime), "yyyy-MM-dd"));
                et_daily_finish.setText(daily.finishWork);
                et_daily_next.setText(daily.nextWork);
                et_daily_remark.setText(daily.remark);
            }
        });
    }

    private void doSubmit() {
        // Only the work summary is required; the next-plan and remark fields may be sent as empty
        // strings.
        if (TextUtils.isEmpty(et_daily_finish.getText().toString())) {
            Toast.makeText(this, "请输入工作总结", Toast.LENGTH_SHORT).show();
            return;
        }
        editSend.userId = ddzCache.getAccountEncryId();
        editSend.daily.finishWork = et_daily_finish.getText().toString();
        editSend.daily.nextWork = et_daily_next.getText().toString();
        editSend.daily.remark = et_daily_remark.getText().toString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/edit", editSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DailyEdit get = new Gson().fromJson(result, DailyEdit.class);
                // On failure the screen stays open with the text intact, so the user can submit
                // again.
                if (get.rc == 0) {
                    Toast.makeText(DailyCompileActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(DailyCompileActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
