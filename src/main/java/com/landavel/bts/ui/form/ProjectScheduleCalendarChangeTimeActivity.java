/*
 * Lets the user change the start and end time of one construction step and send the change to the
 * enterprise server. onCreate reads the step id, customer id and both times (epoch milliseconds)
 * from the launching intent, then shows the times formatted as "yyyy-MM-dd HH:mm". Tapping either
 * date row opens a picker seeded with the current value. Saving in the picker parses the chosen
 * string back into milliseconds, overwrites startdate or enddate and updates its label. The
 * title-bar submit button posts these fields and the reason text to "/prj/setsteptime" and closes
 * the screen when the response code is 0.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.ProjectScheduleCalendarChangeTimeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectScheduleCalendarChangeTimeActivity extends DDZTitleActivity {

    @ViewInject(R.id.rl_start_date)
    RelativeLayout rl_start_date;
    @ViewInject(R.id.rl_end_date)
    RelativeLayout rl_end_date;

    @ViewInject(R.id.et_reason)
    EditText et_reason;

    @ViewInject(R.id.tv_end_date)
    TextView tv_end_date;
    @ViewInject(R.id.tv_end_date_name)
    TextView tv_end_date_name;
    @ViewInject(R.id.tv_start_date)
    TextView tv_start_date;
    @ViewInject(R.id.tv_start_date_name)
    TextView tv_start_date_name;

    /**
     * Epoch milliseconds; a missing intent extra leaves 0, which the labels then show as the epoch
     * instant in local time.
     */
    private long startdate;
    private long enddate;
    private long custId;
    private int planStepId;//施工流程id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry even though the reason EditText can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_project_schedule_calendar_changetime);
        // Injection must follow setContentView so the annotated fields are bound before initView
        // writes to them; initIntent must run before initView because the labels format the times
        // it reads.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent(){
        startdate = getIntent().getLongExtra("START_TIME" ,0 );
        enddate = getIntent().getLongExtra("END_TIME" ,0 );
        custId = getIntent().getLongExtra("CUST_ID" ,0 );
        planStepId = getIntent().getIntExtra("ID" ,0 );

    }

    private void initView(){
        setTitleBarText("修改施工步骤时间");
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick
            @Override
            public void onRightClickWithView(View v) {
                doSubmit();
            }
        });

        tv_start_date_name.setText(ATADateUtils.getStrTime(new Date(startdate) , "yyyy-MM-dd HH:mm" ));
        tv_end_date_name.setText(ATADateUtils.getStrTime(new Date(enddate) , "yyyy-MM-dd HH:mm" ));

    }

    @Event({R.id.rl_start_date , R.id.rl_end_date})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_start_date:
                // Cancelling leaves startdate unchanged, so a later submit still sends the value
                // from the intent.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期" , startdate, 2 , 0 , new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        // The chosen string is parsed with the same pattern the label uses, so the
                        // stored time has minute precision and matches what is displayed.
                        startdate = ATADateUtils.str2long(selectedDate,"yyyy-MM-dd HH:mm");
                        tv_start_date_name.setText(selectedDate);
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
            case R.id.rl_end_date:
                // Mirrors the start-date branch: the picker is seeded with enddate, and only a
                // save changes it.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期" , enddate, 2 , 0 , new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        enddate = ATADateUtils.str2long(selectedDate,"yyyy-MM-dd HH:mm");
                        tv_end_date_name.setText(selectedDate);
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;

        }
    }

    /**
     * Sends whatever the fields hold at the moment of the tap, so unchanged dates go out exactly
     * as they came in; the remark is an empty string if nothing was typed.
     */
    final void doSubmit(){
        ProjectScheduleCalendarChangeTimeSend send = new ProjectScheduleCalendarChangeTimeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        send.planStepId = planStepId;
        send.startTime = startdate;
        send.endTime = enddate;
        send.remark = et_reason.getText().toString();
        final String paramJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/prj/setsteptime", paramJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gs = new Gson();
                BaseGet get = gs.fromJson(result, BaseGet.class);
                // A response code of 0 closes the screen without setting a result; any other code
                // keeps the screen open and shows the message that DDZResponseUtils maps from the
                // response.
                if (get.rc == 0) {
                    finish();
                } else {
                    Toast.makeText(ProjectScheduleCalendarChangeTimeActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

}
