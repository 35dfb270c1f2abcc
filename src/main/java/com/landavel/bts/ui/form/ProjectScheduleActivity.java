/*
 * Hosts a single construction-schedule tab and hands every extra of the starting intent to
 * ProjectScheduleListFragment through loadTabs.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import com.landavel.bts.ui.fragment.ProjectScheduleListFragment;

/**
 * 施工排期：PROGRAM_ID、CUSTTYPES 交给列表
 */
public class ProjectScheduleActivity extends DDZTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabs("施工排期", new String[]{"施工排期"}, new Class[]{ProjectScheduleListFragment.class}, getIntent().getExtras());
    }
}
