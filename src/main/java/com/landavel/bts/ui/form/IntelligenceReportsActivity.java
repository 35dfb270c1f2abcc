package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.SalesReportFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Hosts the sales report fragment inside the tab container.
 */
public class IntelligenceReportsActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_tabcontent)
    FrameLayout fl_tabcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligence_reports);
        x.view().inject(this);

        loadView();
    }

    private void loadView(){
        setTitleBarText("智能报表");

        // 显示销售报表Fragment
        SalesReportFragment fragment = new SalesReportFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fl_tabcontent) != null) {
            return; // already restored by the system
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is new on every call, so this check always passes and it is always added. A
        // recreated activity keeps the restored instance instead.
        if (!fragment.isAdded()) { // 如果没添加就先去添加
            fragmentTransaction.add(R.id.fl_tabcontent, fragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

}
