/*
 * Shows the measurement list as two tabs, all measurements and measured ones, each backed by its
 * own fragment; no extras are passed to the fragments.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import com.landavel.bts.ui.fragment.ProjectMeasureListAllFragment;
import com.landavel.bts.ui.fragment.ProjectMeasureListAlreadyFragment;

/**
 * 测量：全部和已测量
 */
public class ProjectMeasureListActivity extends DDZTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabs("测量", new String[]{"全部", "已测量"},
                new Class[]{ProjectMeasureListAllFragment.class, ProjectMeasureListAlreadyFragment.class}, null);
    }
}
