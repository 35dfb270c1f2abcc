/*
 * Shows three tabs of start-work audit requests: pending, audited, and those the user applied for.
 * Each tab hosts its own fragment inside a FragmentTabHost.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.AuditStartFragment;
import com.landavel.bts.ui.fragment.MyCreatAuditStartFragment;
import com.landavel.bts.ui.fragment.NotAuditStartFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PlanStartApplyActivity extends DDZTitleActivity{
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    /**
     * Titles and fragment classes are matched by index and must stay the same length. Each tab's
     * title is looked up with that tab's fragment index.
     */
    String[] tabTitles = new String[]{"待审核","已审核","我申请的"};
    Class[] tabFragmentClass = new Class[]{NotAuditStartFragment.class,AuditStartFragment.class, MyCreatAuditStartFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_start_apply);
        x.view().inject(this);
        loadView();
    }

    private void loadView() {
        setTitleBarText("开工审核列表");
        // setup must run before addTab, binding the host to the fragment manager and to the
        // fl_tabcontent container the fragments are placed in.
        fragmentTabHost.setup(this,getSupportFragmentManager(),R.id.fl_tabcontent);
        Bundle bundle = new Bundle();
        for (int i =0;i<tabFragmentClass.length;i++){
            // Each tab's tag is its index as a string, and its indicator is a text-only button
            // holding the matching title. The same empty Bundle is passed to all three fragments.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec,tabFragmentClass[i],bundle);
        }
    }

    private View getView(int i){
        View view = View.inflate(this,R.layout.view_clientmanager_tabbutton_only_text,null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_title.setText(tabTitles[i]);
        return view;
    }

}
