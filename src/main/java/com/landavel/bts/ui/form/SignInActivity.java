/*
 * Hosts check-in and check-in records as two tabs and keeps the title bar in step with them. The
 * first tab's label and title read "签退" when IS_SIGN_OUT is true. The right-hand button switches
 * the records tab between personal and team views, and showType remembers which one is shown.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.TabHost;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.ui.fragment.EmployeeFootprintFragment;
import com.landavel.bts.ui.fragment.EmployeeSigninFragment;

/**
 * 外勤签到：签到（签退）和签到记录两个标签，签到记录可在个人和团队间切换
 */
public class SignInActivity extends DDZTabsActivity {
    public static final String PERSON = "个人";
    public static final String TUANDUI = "团队";

    private String title;
    /**
     * Starts at personal, which matches the initial button label TUANDUI that offers the other
     * view.
     */
    private String showType = PERSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getBooleanExtra("IS_SIGN_OUT", false) ? "签退" : "签到";
        // IS_SIGN_OUT、ID 等参数原样交给签到页
        loadTabs(title, new String[]{title, "签到记录"},
                new Class[]{EmployeeSigninFragment.class, EmployeeFootprintFragment.class}, getIntent().getExtras());
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The first tab's id is compared with "0". Any other tab shows the records title
                // for the current view.
                setTitleBarText("0".equals(tabId) ? title : showType + "签到记录");
            }
        });
        setTitleBarRightText(TUANDUI, rightClick);
    }

    /**
     * Built at construction, before onCreate runs, so it is ready when onCreate installs it.
     * showTab(1) switches to the records tab, and its result, cast to EmployeeFootprintFragment,
     * is asked for the view opposite to showType.
     */
    private BarTitleATAView.IATATitleBarRightClick rightClick = new BarTitleATAView.IATATitleBarRightClick() {
        @Override
        public void onRightClick() {
            ((EmployeeFootprintFragment) showTab(1)).setView(PERSON.equals(showType) ? TUANDUI : PERSON);
        }
    };

    /**
     * 签到记录切换个人/团队时由EmployeeFootprintFragment调用
     */
    public void changeTitle(String s) {
        // Afterwards the button label always names the view that is not currently shown.
        showType = s;
        setTitleBarText(s + "签到记录");
        setTitleBarRightText(PERSON.equals(s) ? TUANDUI : PERSON, rightClick);
    }
}
