/*
 * Lets the user adjust the start and end dates of generated plan steps, then submits them as a new
 * plan. loadIntent reads the customer id, template id and a PlanGenerate parcelable from the
 * intent and copies each step into planAddSend.planSteps. loadView gives that same list to the
 * adapter, so date picks in a row write straight into the objects that are later sent. The title
 * bar's submit text calls getPlanGenerate, which posts /plan/add. On rc 0 it opens
 * ProgressConstructionActivity with the customer id and finishes; any other rc shows a toast and
 * stays on this screen.
 */
package com.landavel.bts.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PlanAddSend;
import com.landavel.bts.business.jasondata.PlanGenerate;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工作计划添加强拟定细节的类
 */
public class WorkPlanAddActivity extends DDZTitleActivity {
    /**
     * Both ids default to 0 when the intent lacks the extra.
     */
    Long customId, templateId;

    @ViewInject(R.id.lv_plansteps) //计划
    ListView lv_plansteps;

    /**
     * Generated plan received from the intent and read only in loadIntent; the submit callback
     * declares its own local with the same name.
     */
    PlanGenerate planGenerate; //计划的生成
    /**
     * Request body for /plan/add; its planSteps list is also the adapter's data.
     */
    PlanAddSend planAddSend; //计划 用于提交

    CommonATAAdapter<PlanAddSend.PlanStep> planStepCommonATAAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plan_add);
        x.view().inject(this);

        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        templateId = intent.getLongExtra("WORKPLAN_TEMPLATEID", 0);
        // The caller must supply this extra, because the loop below reads its planSteps directly.
        planGenerate = intent.getParcelableExtra("WORKPLAN_PLANGENERATE");
        planAddSend = new PlanAddSend();
        planAddSend.custId = customId;
        planAddSend.userId = ddzCache.getAccountEncryId();
        // Cleared so the list holds only the steps copied from the generated plan.
        planAddSend.planSteps.clear();
        // Each generated step is copied field by field (tempStepId, name, startDate, endDate).
        // Dates stay as epoch milliseconds, which is how convert reads them with new Date(long).
        for (PlanGenerate.PlanStep step : planGenerate.planSteps) {
            PlanAddSend.PlanStep step2 = new PlanAddSend.PlanStep();
            step2.tempStepId = step.tempStepId;
            step2.name = step.name;
            step2.startDate = step.startDate;
            step2.endDate = step.endDate;
            planAddSend.planSteps.add(step2);
        }
    }

    private void loadView() {
        setTitleBarText("计划拟定");

        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //提交计划
                getPlanGenerate();
            }
        });

        // The adapter is given planAddSend.planSteps itself, so changing item fields changes what
        // getPlanGenerate serializes.
        planStepCommonATAAdapter = new CommonATAAdapter<PlanAddSend.PlanStep>(this, planAddSend.planSteps, R.layout.view_listline_workplan_addstep) {
            @Override
            public void convert(ViewATAHolder holder, final PlanAddSend.PlanStep item, int position) {
                // Rows are numbered from 1: position 0 shows "1".
                holder.setText(R.id.tv_num, String.valueOf(position + 1));
                holder.setText(R.id.tv_name, item.name);
                final TextView tv_startdate = holder.getView(R.id.tv_startdate);
                final TextView tv_enddate = holder.getView(R.id.tv_enddate);

                // Initial dates show as yyyy-MM-dd, but once a date is picked the label switches
                // to the 年/月/日 form set in onDateSet.
                tv_startdate.setText(ATADateUtils.getStrTime(new Date(item.startDate), "yyyy-MM-dd"));
                tv_enddate.setText(ATADateUtils.getStrTime(new Date(item.endDate), "yyyy-MM-dd"));

                tv_startdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker always opens at year 2016, month index 8 (September, since
                        // months are zero-based), day 8, not at the step's current date.
                        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based, so 1 is added for display:
                                // monthOfYear 2 shows as 3月.
                                tv_startdate.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                                // This deprecated Date constructor counts the year from 1900, so
                                // 1900 is subtracted from the picker's year. The month is
                                // zero-based, the same as the picker's value.
                                Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
                                Log.i("DDZTAG", date.toString());
                                // The new Date is local midnight of the picked day; it is turned
                                // into a long by ATADateUtils.getDateLongs and stored on the step
                                // object that is submitted.
                                item.startDate = ATADateUtils.getDateLongs(date);
                            }
                        }, 2016, 8, 8);
                        datePickerDialog.show();
                    }
                });

                tv_enddate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the start-date picker, with the same fixed initial date, but
                        // writes endDate.
                        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                tv_enddate.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                                Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
                                Log.i("DDZTAG", date.toString());
                                item.endDate = ATADateUtils.getDateLongs(date);
                            }
                        }, 2016, 8, 8);
                        datePickerDialog.show();
                    }
                });
            }
        };
        lv_plansteps.setAdapter(planStepCommonATAAdapter);

    }

    private void loadEvent() {

    }

    private void getPlanGenerate() {
        // userId and custId are set again just before serializing, with the same sources
        // loadIntent used.
        planAddSend.userId = ddzCache.getAccountEncryId();
        planAddSend.custId = customId;
        String jsonstr = planAddSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/plan/add", jsonstr, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // The /plan/add reply is parsed as PlanGenerate only to read rc for the branch
                // below.
                PlanGenerate planGenerate = new Gson().fromJson(json, PlanGenerate.class);
                if (planGenerate.rc == 0) {
                    //进入施工进度界面
                    Intent intent = new Intent(WorkPlanAddActivity.this, ProgressConstructionActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    startActivity(intent);
                    WorkPlanAddActivity.this.finish();
                } else {
                    // On failure the activity stays open with the edited steps, so the user can
                    // submit again.
                    Toast.makeText(WorkPlanAddActivity.this, DDZResponseUtils.GetReCode(planGenerate), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
