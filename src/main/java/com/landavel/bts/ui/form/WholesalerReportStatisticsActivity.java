/*
 * Hosts the wholesale statistics screen: three tab labels above one fragment container. loadView
 * creates the overview fragment, or reuses one the fragment manager already holds, and then clicks
 * the overview tab in code. That click goes through OnClick, which highlights the clicked tab,
 * resets the other two, and, for the overview tab only, calls showOverview to put the fragment on
 * screen. The other two tabs change only the tab styling.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.WholesalerReportOverviewFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 批发统计的总界面
 */
public class WholesalerReportStatisticsActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_overview)
    TextView tv_overview; //总览
    @ViewInject(R.id.tv_bySaler)
    TextView tv_bySaler; //按经销商
    @ViewInject(R.id.tv_byCust)
    TextView tv_byCust; //按零售商 ／ 批发商
    @ViewInject(R.id.fl_tabcontent)
    FrameLayout fl_tabcontent;

    /**
     * Holds the latest transaction; showOverview starts a new one on every call.
     */
    FragmentTransaction ft;

    /**
     * Fragment currently on screen; showOverview hides it before showing the overview.
     */
    Fragment nowShowFragment;

    WholesalerReportOverviewFragment wholesalerReportOverviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholesaler_report_statistics);
        x.view().inject(this);

        loadView();
    }

    private void loadView() {

        setTitleBarText("批发统计");

        // A fresh instance with an empty Bundle is built first and is kept only if the loop below
        // finds no existing one.
        wholesalerReportOverviewFragment = new WholesalerReportOverviewFragment();
        Bundle bundle1 = new Bundle();
        wholesalerReportOverviewFragment.setArguments(bundle1);
        // After the activity is recreated, the fragment manager may already hold a restored
        // overview fragment; taking that instance keeps showOverview from adding a second copy. If
        // several match, the last one wins.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == WholesalerReportOverviewFragment.class) {
                wholesalerReportOverviewFragment = (WholesalerReportOverviewFragment) f;
            }
        }
        // Starting with nowShowFragment equal to the overview means the first showOverview hides
        // and then shows the same fragment, which leaves it visible.
        nowShowFragment = wholesalerReportOverviewFragment;

        // Runs the click listener that @Event attached, so the tabs start in their overview
        // styling and the fragment is shown. This needs x.view().inject to have run first in
        // onCreate.
        tv_overview.callOnClick();

    }

    /**
     * xUtils binds clicks on these three views to this method when x.view().inject runs.
     */
    @Event({R.id.tv_overview, R.id.tv_bySaler, R.id.tv_byCust})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_overview: //总览
                tv_overview.setSelected(true);
                tv_overview.setTextColor(getResources().getColor(R.color.base_white));
                tv_bySaler.setSelected(false);
                tv_bySaler.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_byCust.setSelected(false);
                tv_byCust.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showOverview();
                break;
            case R.id.tv_bySaler: //按经销商
                tv_bySaler.setSelected(true);
                tv_bySaler.setTextColor(getResources().getColor(R.color.base_white));
                tv_overview.setSelected(false);
                tv_overview.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_byCust.setSelected(false);
                tv_byCust.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

                // This tab only restyles the tabs; the fragment container keeps its current
                // content.
                break;
            case R.id.tv_byCust: //按零售商／批发商
                tv_byCust.setSelected(true);
                tv_byCust.setTextColor(getResources().getColor(R.color.base_white));
                tv_overview.setSelected(false);
                tv_overview.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_bySaler.setSelected(false);
                tv_bySaler.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

                // Same as the dealer tab: styling only, no fragment change.
                break;

        }
    }

    private void showOverview() {
        ft = getSupportFragmentManager().beginTransaction();
        // The check stops a second add when the overview tab is tapped again or the fragment was
        // restored already attached.
        if (!wholesalerReportOverviewFragment.isAdded()) {
            ft.add(R.id.fl_tabcontent, wholesalerReportOverviewFragment);
        }
        // Hide and show run in order within one transaction, so when nowShowFragment is the
        // overview itself the fragment ends up shown.
        ft.hide(nowShowFragment);
        ft.show(wholesalerReportOverviewFragment);
        ft.commit();

        nowShowFragment = wholesalerReportOverviewFragment;

    }


}
