/*
 * Collects a start date for a work plan and asks the server to generate the plan steps from a
 * template. Tapping the date label opens a picker preset to today, and its listener stores the
 * chosen day in startTime and shows it. The title bar's done text checks the ids and the date,
 * then getPlanGenerate posts userId, templateId and startDate to /plan/generate. On rc 0 the
 * parsed PlanGenerate goes to WorkPlanAddActivity with the template and customer ids, and this
 * screen finishes; otherwise a toast shows the error text.
 */
package com.landavel.bts.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PlanGenerate;
import com.landavel.bts.business.jasondata.PlanGenerateSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 填写开工时间
 */
public class WorkPlanStartDtActivity extends DDZTitleActivity {
    /**
     * Both default to 0 when the intent lacks the extra.
     */
    Long customId,templateId;
    @ViewInject(R.id.tv_starttime)
    TextView tv_starttime;

    /**
     * 0 means no date has been picked yet; submit refuses to run while it is 0.
     */
    long startTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plan_start_dt);
        x.view().inject(this);

        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent=getIntent();
        customId=intent.getLongExtra("CUSTOM_ID",0);
        templateId=intent.getLongExtra("WORKPLAN_TEMPLATEID",0);
    }

    private void loadView() {

        setTitleBarText("开工日期");

        setTitleBarRightText("完成", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The request is rejected only when both ids are 0: customId 5 with templateId 0
                // still goes through.
                if(customId==0&&templateId==0)
                {
                    Toast.makeText(WorkPlanStartDtActivity.this,"数据源异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(startTime==0)
                {
                    Toast.makeText(WorkPlanStartDtActivity.this,"请选择时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                getPlanGenerate();
            }
        });
    }

    private void loadEvent() {

    }

    /**
     * xUtils binds the date label's clicks to this method during x.view().inject.
     */
    @Event({R.id.tv_starttime})
    private void OnClick(View view){
        switch (view.getId())
        {
            case R.id.tv_starttime:
                inputStarttime();
                break;
        }
    }

    //日期选择器-开始时间
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The Calendar starts at the current moment and only year, month and day are replaced,
            // so startTime keeps the current time of day rather than midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            tv_starttime.setText(ATADateUtils.getStrTime(calendar.getTime(),"yyyy-MM-dd"));
            // Stored as epoch milliseconds, which getPlanGenerate sends as startDate.
            startTime=calendar.getTimeInMillis();
        }
    };
    private void inputStarttime()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The picker opens on today; Calendar.MONTH is zero-based, the same as the picker's month
        // argument.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void getPlanGenerate()
    {
        PlanGenerateSend planGenerateSend=new PlanGenerateSend();
        planGenerateSend.userId=ddzCache.getAccountEncryId();
        planGenerateSend.templateId=templateId;
        planGenerateSend.startDate=startTime;
        String jsonstr= planGenerateSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/plan/generate", jsonstr, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PlanGenerate planGenerate=new Gson().fromJson(json,PlanGenerate.class);
                if(planGenerate.rc==0)
                {
                    //进入工作计划拟定界面
                    Intent intent=new Intent(WorkPlanStartDtActivity.this,WorkPlanAddActivity.class);
                    // WorkPlanAddActivity reads this with getParcelableExtra, so PlanGenerate must
                    // remain Parcelable and the key names must match its loadIntent.
                    intent.putExtra("WORKPLAN_PLANGENERATE",planGenerate);
                    intent.putExtra("WORKPLAN_TEMPLATEID",templateId);
                    intent.putExtra("CUSTOM_ID",customId);
                    startActivity(intent);
                    WorkPlanStartDtActivity.this.finish();
                }
                else
                {
                    // On failure the screen stays open with the chosen date, so the user can press
                    // done again.
                    Toast.makeText(WorkPlanStartDtActivity.this, DDZResponseUtils.GetReCode(planGenerate),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
