/*
 * Reassigns a construction-stage work plan to one or more managers. onCreate fills the stage
 * label, remark and planned dates from the launching intent. Tapping the manager row opens a
 * worker picker, and its result replaces the managers list. Tapping a date row opens a date picker
 * that updates startTime or endTime and redraws both labels. The title-bar submit runs doSubmit,
 * which requires at least one manager, posts the form to "/plan/turn" and finishes with RESULT_OK
 * when the response code is 0.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.PrjDispatchTurn;
import com.landavel.bts.business.jasondata.PrjDispatchTurnSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DatePicUtil;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 施工阶段转派：CUSTOM_ID 客户，WORKPLAN_STYPEID/STYPENAME 阶段，WORKPLAN_STARTTIME/ENDTIME 计划时间，WORKPLAN_REMARK 备注
 */
public class DispatchTurnActivity extends DDZTitleActivity {

    /**
     * Request code that matches the worker picker's result in onActivityResult.
     */
    private static final int REQUEST_MANAGER = 1;

    @ViewInject(R.id.tv_turn_step)
    TextView tv_turn_step;
    @ViewInject(R.id.tv_turn_manager)
    TextView tv_turn_manager;
    @ViewInject(R.id.tv_turn_start)
    TextView tv_turn_start;
    @ViewInject(R.id.tv_turn_end)
    TextView tv_turn_end;
    @ViewInject(R.id.cb_turn_transfer)
    CheckBox cb_turn_transfer;
    @ViewInject(R.id.et_turn_remark)
    EditText et_turn_remark;

    /**
     * Managers chosen so far. The list starts empty and is handed to the picker so it can show
     * existing choices. Each picker result replaces it wholesale, and doSubmit refuses to submit
     * while it is empty.
     */
    private ArrayList<PortraitInfo> managers = new ArrayList<>();
    /**
     * Planned start and end as epoch milliseconds; 0 means unset, and showTime then blanks the
     * label.
     */
    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_turn);
        x.view().inject(this);
        setTitleBarText("转派");
        Intent intent = getIntent();
        tv_turn_step.setText("施工阶段：" + intent.getStringExtra("WORKPLAN_STYPENAME"));
        et_turn_remark.setText(intent.getStringExtra("WORKPLAN_REMARK"));
        // A missing extra defaults to 0, which leaves the matching date label empty.
        startTime = intent.getLongExtra("WORKPLAN_STARTTIME", 0);
        endTime = intent.getLongExtra("WORKPLAN_ENDTIME", 0);
        showTime();
        // Submission is driven only by the title-bar right text.
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    private void showTime() {
        // Only positive times are formatted, so 0 gives an empty label rather than a 1970 date.
        tv_turn_start.setText(startTime > 0 ? "开始时间：" + ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd") : "");
        tv_turn_end.setText(endTime > 0 ? "结束时间：" + ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd") : "");
    }

    /**
     * xUtils binds this private handler to the three views by id, after the inject call in
     * onCreate.
     */
    @Event({R.id.tv_turn_manager, R.id.tv_turn_start, R.id.tv_turn_end})
    private void onClick(final View view) {
        if (view.getId() == R.id.tv_turn_manager) {
            Intent intent = new Intent(this, SelectWorkerActivity.class);
            intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_MANAGER);
            intent.putExtra("FRAGMENT_TITLE", "选择负责人");
            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", managers);
            startActivityForResult(intent, REQUEST_MANAGER);
            // The return keeps a manager tap from also falling through to the date picker below.
            return;
        }
        // The picker starts from the time already held for the tapped row. view is final so the
        // callback can tell start from end.
        new DatePicUtil(this, view.getId() == R.id.tv_turn_start ? startTime : endTime, new DatePicUtil.DateCallBack() {
            @Override
            public void selectedDate(Date date) {
                // A null date clears the field back to 0, which showTime renders as empty.
                long time = date == null ? 0 : date.getTime();
                if (view.getId() == R.id.tv_turn_start) {
                    startTime = time;
                } else {
                    endTime = time;
                }
                showTime();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous managers and label untouched.
        if (requestCode == REQUEST_MANAGER && resultCode == RESULT_OK) {
            ArrayList<PortraitInfo> result = data.getParcelableArrayListExtra("PARCELABLE");
            // A result without the list extra counts as choosing nobody, which then makes doSubmit
            // block.
            managers = result == null ? new ArrayList<PortraitInfo>() : result;
            StringBuilder names = new StringBuilder();
            for (PortraitInfo info : managers) {
                // Names are joined with a full-width comma and nothing before the first, so A and
                // B become "A，B".
                names.append(names.length() > 0 ? "，" : "").append(info.name);
            }
            tv_turn_manager.setText(names);
        }
    }

    private void doSubmit() {
        if (managers.isEmpty()) {
            Toast.makeText(this, "请选择负责人", Toast.LENGTH_SHORT).show();
            return;
        }
        PrjDispatchTurnSend send = new PrjDispatchTurnSend();
        send.userId = ddzCache.getAccountEncryId();
        // Customer and stage ids are read from the launching intent at submit time; absent extras
        // send 0.
        send.custId = getIntent().getLongExtra("CUSTOM_ID", 0);
        send.planStepId = getIntent().getLongExtra("WORKPLAN_STYPEID", 0);
        send.isTransfer = cb_turn_transfer.isChecked();
        send.remark = et_turn_remark.getText().toString();
        send.startTime = startTime;
        send.endTime = endTime;
        // Only the ids of the chosen managers are sent, in picker order.
        send.managerIds = new ArrayList<>();
        for (PortraitInfo info : managers) {
            send.managerIds.add(info.id);
        }
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/plan/turn", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PrjDispatchTurn get = new Gson().fromJson(result, PrjDispatchTurn.class);
                // rc 0 means success. Any other code is turned into a message by DDZResponseUtils,
                // and the screen stays open for another try.
                if (get.rc == 0) {
                    Toast.makeText(DispatchTurnActivity.this, "转派成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the launching screen that the reassignment went through.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(DispatchTurnActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
