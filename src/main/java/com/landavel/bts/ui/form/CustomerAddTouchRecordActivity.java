/*
 * Collects a contact note and an optional planned time for a customer and posts them to
 * /contact/add. The customer id comes from the CUSTOM_ID extra, and the submit button runs
 * checkFormat before it calls submit. The time row opens a date picker; picking a time or
 * cancelling sets plannedTime and the label. A zero rc in the response ends the screen with
 * RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContactAddSend;
import com.landavel.bts.business.jasondata.CustomerTurn;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerAddTouchRecordActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    /**
     * 0 when the extra is missing, which checkFormat rejects.
     */
    private long custId;
    /**
     * Planned time in milliseconds. It is null until a time is picked or after the picker is
     * cancelled, and is sent as it stands.
     */
    private Long plannedTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add_touch_record);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent(){
        custId=getIntent().getLongExtra("CUSTOM_ID",0);
    }


    private void initView(){
        setTitleBarText("新增联系记录");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if(checkFormat()){
                    submit();
                }
            }
        });
    }
    public void submit(){
        ContactAddSend data=new ContactAddSend();
        data.userId=ddzCache.getAccountEncryId();
        data.custId=custId;
        data.content=et_content.getText().toString();
        // The type is fixed at 1 for records made here.
        data.type=1;
        // Null when no time was chosen.
        data.planDispatchTime=plannedTime;
            String jsonBody = data.getJsonString();
            DDZGetJason.getEnterpriseJasonData(CustomerAddTouchRecordActivity.this, ddzCache.getEnterpriseUrl(),
                    "/contact/add", jsonBody, new IGetJason() {
                        @Override
                        public void onSuccess(String strJason) {
                            Gson gson=new Gson();
                            CustomerTurn base = gson.fromJson(strJason, CustomerTurn.class);
                            if (base.rc == 0) {
                                Toast.makeText(CustomerAddTouchRecordActivity.this, "添加联系记录成功", Toast.LENGTH_SHORT).show();
                                // No data is attached, so the caller only learns that a record was
                                // added.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(CustomerAddTouchRecordActivity.this, DDZResponseUtils.GetReCode(base), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

    }
    private boolean checkFormat() {
        if (custId == 0) {
            ToastUtils.makeText(CustomerAddTouchRecordActivity.this, "未选择联系人");
            return false;
        }
        // Whitespace-only content is rejected, though submit sends the text untrimmed.
        if (et_content.getText().toString().trim().length()==0) {
            ToastUtils.makeText(CustomerAddTouchRecordActivity.this, "未输入联系内容");
            return false;
        }

        return true;
    }

    @Event({R.id.rl_time})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_time:
                // The picker opens at the current time plus 60,000 ms, one minute ahead.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis()+1000*60,
                        2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectTime) {
                        // The picked text is parsed with the pattern yyyy-MM-dd HH:mm, and the
                        // label shows it reformatted in that same pattern in the default locale.
                        plannedTime = ATADateUtils.str2long(selectTime, "yyyy-MM-dd HH:mm");
                        tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectTime, "yyyy-MM-dd HH:mm"))));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling clears both the stored time and the label, so the next submit
                        // sends no planned time.
                        plannedTime = null;
                        tv_time.setText("");
                    }
                }).show();
                break;

        }
    }

}
