/*
 * Dispatch home screen that switches fl_content between a to-dispatch fragment and a dispatched
 * fragment using two tab buttons. loadView takes over any fragments the manager already holds,
 * then fakes a tap on the to-dispatch tab so that tab starts selected. Each tab tap sets the
 * selected state and text colour of both tabs, then runs one transaction that adds its fragment on
 * first use, hides the other one and shows its own. The help button on the right is visible only
 * when the rights object accepts "P1".
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.ui.fragment.ProjectDispatchedFragment;
import com.landavel.bts.ui.fragment.ProjectToDispatchFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 派单首页
 */
public class ProjectDispatchActivity extends DDZBaseActivity {
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;

    FragmentTransaction ft;
    ProjectDispatchedFragment projectDispatchedFragment;
    ProjectToDispatchFragment projectToDispatchFragment;

    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dispatch);
        // Binds the fields and routes clicks on both tabs to OnClick; loadView relies on both, so
        // this must come first.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        // right must be set before loadView, which checks it.
        right = ddzApplication.getDdzHelpUrlRight();
        loadBack();
        loadView();
    }

    private void loadBack() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProjectDispatchActivity.this.finish();
            }
        });
    }

    private void loadView() {
        projectDispatchedFragment = new ProjectDispatchedFragment();
        projectToDispatchFragment = new ProjectToDispatchFragment();
        // After the activity is recreated, the manager can still hold earlier fragment instances.
        // Using those keeps the isAdded checks true, so no second copy is added to fl_content.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == ProjectDispatchedFragment.class) {
                projectDispatchedFragment = (ProjectDispatchedFragment) f;
            } else if (f.getClass() == ProjectToDispatchFragment.class) {
                projectToDispatchFragment = (ProjectToDispatchFragment) f;
            }
        }
        //默认显示待派
        tv_todispatch.callOnClick();
        // The help entry becomes visible only when checkUrl("P1") returns true.
        if(right.checkUrl("P1")){
            fl_right.setVisibility(View.VISIBLE);
        }else {
            fl_right.setVisibility(View.GONE);
        }
        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(ProjectDispatchActivity.this, "P1");
            }
        });
    }

    /**
     * 切换数据显示
     *
     * @param view 被点击的按钮
     */
    @Event({R.id.tv_dispatched, R.id.tv_todispatch})
    private void OnClick(View view) {
        // Each branch sets both tabs, so exactly one tab is selected and shows white text.
        switch (view.getId()) {
            case R.id.tv_todispatch:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                showToDispatch();
                break;
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showDispatched();
                break;
        }
    }

    /**
     * 显示已派单的信息
     */
    private void showDispatched() {
        ft = getSupportFragmentManager().beginTransaction();
        // The add happens once; later taps only hide and show, so each fragment keeps its view and
        // state between switches.
        if (!projectDispatchedFragment.isAdded()) {
            //初次添加
            ft.add(R.id.fl_content, projectDispatchedFragment);
        }
        ft.hide(projectToDispatchFragment);
        ft.show(projectDispatchedFragment);
        // commit schedules the transaction on the main thread rather than running it at once.
        ft.commit();
    }

    /**
     * 显示待派单的信息
     */
    private void showToDispatch() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!projectToDispatchFragment.isAdded()) {
            //初次添加
            ft.add(R.id.fl_content, projectToDispatchFragment);
        }
        ft.hide(projectDispatchedFragment);
        ft.show(projectToDispatchFragment);
        ft.commit();
    }
}
