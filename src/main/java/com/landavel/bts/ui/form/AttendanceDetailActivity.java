/*
 * Shows the detail of one attendance record by hosting a fragment chosen from the TYPE extra:
 * leave, overtime, business trip or missed-punch correction. setType must run first because it
 * fills the shared bundle with the record id and a FROM_DETAIL marker, sets the title and creates
 * the fragment. initView then adds that fragment to fl_content.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.ui.fragment.AddAttendanceCardDetailFragment;
import com.landavel.bts.ui.fragment.AskOffDetailFragment;
import com.landavel.bts.ui.fragment.DDZFragment;
import com.landavel.bts.ui.fragment.OnBusinessDetailFragment;
import com.landavel.bts.ui.fragment.OverTimeDetailFragment;

public class AttendanceDetailActivity extends DDZTitleActivity {
   private DDZFragment fragment;
    private long id;
    private Bundle bundle = new Bundle();
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        initIntent();
        initView();
    }

    private void initIntent() {
        // ID defaults to -1 and TYPE to 0 when the extras are missing.
        id = getIntent().getLongExtra("ID", -1);
        type = getIntent().getIntExtra("TYPE", 0);

    }
    private void initView() {
        setType();
        // If the container already holds a fragment, as after the activity is recreated, no second
        // one is added. The title set by setType above still applies.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment that has just been created is not yet added, so its arguments are attached
        // before it is added to the container.
        if (!fragment.isAdded()) {
            fragment.setArguments(bundle);
            ft.add(R.id.fl_content, fragment);
        }
        ft.show(fragment);
        ft.commit();
    }


    private void setType() {
        bundle.putLong("ID", id);
        bundle.putString("FROM", "FROM_DETAIL");

        switch (type) {
            case DDZConsts.ATTENDANCE_TYPE_ASK_OFF:
                setTitleBarText("请假详情");
                fragment = new AskOffDetailFragment();
                break;
            case DDZConsts.ATTENDANCE_TYPE_OVER_TIME:
                setTitleBarText("加班详情");
                fragment = new OverTimeDetailFragment();
                break;
            case DDZConsts.ATTENDANCE_TYPE_ON_BUSINESS:
                setTitleBarText("出差详情");
                fragment = new OnBusinessDetailFragment();
                break;
            case DDZConsts.ATTENDANCE_TYPE_ADD_CARD:
                setTitleBarText("补卡详情");
                fragment = new AddAttendanceCardDetailFragment();
                break;
        }
    }

}
