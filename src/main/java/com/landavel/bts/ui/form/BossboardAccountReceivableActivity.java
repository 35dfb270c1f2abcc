/*
 * Hosts the receivables board as two tabs, department and employee, in a FragmentTabHost that
 * shows each tab's fragment in fl_tabcontent. loadView builds one tab per index from three
 * parallel arrays: the icon, the title and the fragment class at the same position. The loop runs
 * to tabFragmentClass.length, so the icon and title arrays must be at least that long.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.ui.fragment.BossboardAccountReceivableDepartmentFragment;
import com.landavel.bts.ui.fragment.BossboardAccountReceivableEmployeeFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 余款看板
 */
public class BossboardAccountReceivableActivity extends DDZTitleActivity {
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    /**
     * Icons for the tab indicators, indexed the same way as tabTitles and tabFragmentClass.
     */
    int[] tabImageSrc = {
            R.drawable.selector_bossboard_sell_department,
            R.drawable.selector_bossboard_sell_employee
    };

    String[] tabTitles = new String[]{
            "部门",
            "员工"
    };

    Class[] tabFragmentClass = new Class[]{
            BossboardAccountReceivableDepartmentFragment.class,
            BossboardAccountReceivableEmployeeFragment.class
    };
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_account_receivable);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("余款看板");

        // setup must run before any addTab call, since it binds the host to the fragment manager
        // and container.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);

        // One empty Bundle is passed as the arguments to every tab's fragment.
        Bundle lstBundles = new Bundle();

        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Tab tags are the index as a string, so the tabs are tagged "0" and "1".
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], lstBundles);

        }

    }

    /**
     * Inflates a fresh indicator view for one tab. The layout must contain iv_icon and tv_title;
     * position selects both the icon and the title.
     */
    private View getView(int position) {
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_icon.setImageDrawable(getResources().getDrawable(tabImageSrc[position]));
        tv_title.setText(tabTitles[position]);

        return view;
    }

    private void loadEvent() {

    }
}
