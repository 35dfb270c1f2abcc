/*
 * Opens a two-tab host for the project board with one fragment per tab, where title i pairs with
 * class i, and passes no arguments to either fragment.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import com.landavel.bts.ui.fragment.BossboardProjectInspectionFragment;
import com.landavel.bts.ui.fragment.BossboardProjectStateFragment;

/**
 * 老板看板-工程看板：项目状况、施工检查
 */
public class BossboardProjectActivity extends DDZTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabs("工程看板", new String[]{"项目状况", "施工检查"},
                new Class[]{BossboardProjectStateFragment.class, BossboardProjectInspectionFragment.class}, null);
    }
}
