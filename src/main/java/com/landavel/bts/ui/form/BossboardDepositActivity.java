/*
 * Shows a two-tab screen where each tab hosts a fragment listing deposit records. onCreate sets
 * the layout, injects the tab host, reads the help-URL object from the application and then builds
 * the tabs. The arrays tabImageSrc, tabTitles and tabFragmentClass are read by the same index, so
 * entry i of each one makes up tab i.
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BossboardDepositActivity extends DDZTitleActivity {

    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_deposit);
        // Injection has to run after setContentView so the annotated fragmentTabHost field is
        // found in the inflated layout, because loadView uses it right away.
        x.view().inject(this);
        ddzApplication = (DDZApplication) this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    /**
     * Keep this array, tabTitles and tabFragmentClass the same length: loadView loops over
     * tabFragmentClass.length and getView indexes the other two with the same position.
     */
    int[] tabImageSrc = new int[]{
            R.drawable.selector_bossboard_deposit_no_recovery,
            R.drawable.selector_bossboard_deposit_has_recycled};
    String[] tabTitles = new String[]{"未回收", "已回收"};
    Class[] tabFragmentClass = new Class[]{BossboardDepositNoRecoveryFragment.class, BossboardDepositHasRecycledFragment.class};

    private void loadView() {
        setTitleBarText("保证金看板");
        // setup must come before any addTab call; each tab's fragment is placed in the
        // fl_tabcontent container.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        Bundle bundle = new Bundle();
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Tabs are tagged "0" and "1" by index, and one shared empty Bundle is passed as the
            // arguments of both fragments.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }
    }

    /**
     * Tabhost的Tab上显示的布局
     */
    private View getView(int position) {
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView imageView = view.findViewById(R.id.iv_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        imageView.setImageDrawable(getResources().getDrawable(tabImageSrc[position]));
        textView.setText(tabTitles[position]);
        return view;
    }

    private void loadEvent() {

    }


}
