/*
 * Base for screens built from fragment tabs. A subclass calls loadTabs once in onCreate, which
 * sets the layout, the title and a FragmentTabHost whose tabs are tagged "0", "1" and so on.
 * showTab relies on those index tags to switch to a tab and find its fragment. With a single tab
 * the tab bar is hidden.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.landavel.bts.R;

/**
 * 标签页宿主：每个标签显示一个fragment，只有一个标签时不显示标签栏
 */
public class DDZTabsActivity extends DDZTitleActivity {

    protected FragmentTabHost fragmentTabHost;

    /**
     * @param args 传给每个fragment的参数，可为null
     */
    protected void loadTabs(String title, String[] tabTitles, Class[] tabFragmentClass, Bundle args) {
        setContentView(R.layout.activity_ddz_tabs);
        setTitleBarText(title);
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // The tag String.valueOf(i) is what showTab looks up later; tabTitles must have at
            // least as many entries as tabFragmentClass.
            fragmentTabHost.addTab(fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(tabTitles[i]), tabFragmentClass[i], args);
        }
        if (tabFragmentClass.length < 2) {
            fragmentTabHost.getTabWidget().setVisibility(View.GONE);
        }
    }

    /**
     * 切换到第index个标签并返回其fragment
     */
    protected Fragment showTab(int index) {
        fragmentTabHost.setCurrentTab(index);
        // Flushes the pending tab transaction first, so findFragmentByTag can find a fragment the
        // switch has just added instead of returning null.
        getSupportFragmentManager().executePendingTransactions();
        return getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }
}
