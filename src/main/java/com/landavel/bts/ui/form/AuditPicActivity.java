/*
 * Shows a two-tab screen in which two text labels switch a shared content frame between an
 * inspection fragment and a schedule fragment. onCreate binds views through xUtils, then initView
 * finds or creates both fragments and clicks the second label so the schedule tab opens first.
 * Each tab click restyles both labels and runs one fragment transaction that adds the chosen
 * fragment if needed, hides the other and shows the chosen one.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.InspectionFragment;
import com.landavel.bts.ui.fragment.ScheduleFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuditPicActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    FragmentTransaction ft;

    InspectionFragment inspectionFragment;
    ScheduleFragment scheduleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_pic);
        x.view().inject(this);

        initIntent();
        initView();
    }

    private void initView() {
        this.setTitleBarText("图片审批");
        // Fragments are looked up by tag first, so after the activity is recreated the instances
        // the fragment manager restored are reused rather than a second copy being added to
        // fl_content.
        inspectionFragment = (InspectionFragment) getSupportFragmentManager().findFragmentByTag("inspection");
        if (inspectionFragment == null) inspectionFragment = new InspectionFragment();
        scheduleFragment = (ScheduleFragment) getSupportFragmentManager().findFragmentByTag("schedule");
        if (scheduleFragment == null) scheduleFragment=new ScheduleFragment();
        // callOnClick runs the xUtils-bound OnClick handler, so startup takes the same path as a
        // user tap on this label and the schedule fragment is the one first added and shown.
        tv_todispatch.callOnClick();
    }

    private void initIntent() {
    }
    /**
     * Each branch marks one label selected with white text and resets the other to the title
     * colour before swapping fragments: tv_dispatched leads to the inspection fragment and
     * tv_todispatch to the schedule fragment.
     */
    @Event({R.id.tv_dispatched,R.id.tv_todispatch})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showInspection();
                break;
            case R.id.tv_todispatch:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                showSchedule();

                break;
        }
    }
    private void showSchedule() {
        ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added only once, under the tag initView searches for; later taps just
        // toggle visibility, so each fragment keeps its state between switches.
        if (!scheduleFragment.isAdded()) {
            ft.add(R.id.fl_content, scheduleFragment, "schedule");
        }
        ft.hide(inspectionFragment);
        ft.show(scheduleFragment);
        ft.commit();
    }
    private void showInspection(){
        ft = getSupportFragmentManager().beginTransaction();
        if (!inspectionFragment.isAdded()) {
            ft.add(R.id.fl_content, inspectionFragment, "inspection");
        }
        ft.hide(scheduleFragment);
        ft.show(inspectionFragment);
        ft.commit();
    }
}
