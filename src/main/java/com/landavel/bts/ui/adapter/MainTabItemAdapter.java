/*
 * Switches fragments inside one container when a MainTabView item is clicked; the constructor
 * registers this object as the view's click callback. A click pauses the current fragment and
 * either resumes the target or adds it to the container. It then shows the target and hides all
 * others, and records the target as current. currentTab starts at 0, so the first click pauses the
 * first fragment.
 */
package com.landavel.bts.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.ui.widget.MainTabView;

import java.util.List;

public class MainTabItemAdapter implements MainTabView.IMainTabViewCallback {
    private List<Fragment> fragments;
    private MainTabView tabView;
    private int currentTab;
    private FragmentActivity fragmentActivity;

    private int fragmentContentId;

    /**
     * Each fragment gets its own transaction, committed separately, and currentTab is updated only
     * after all of them are queued.
     */
    private void showTab(int idx) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * The index is ignored; each call returns a new transaction from the activity's fragment
     * manager.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        return ft;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * 构造方法
     */
    public MainTabItemAdapter(FragmentActivity fm, List<Fragment> fragments, int fragmentContentId, MainTabView tabView) {
        this.fragments = fragments;
        this.tabView = tabView;
        this.fragmentActivity = fm;
        this.fragmentContentId = fragmentContentId;
        tabView.SetOnClickCallBack(this);
    }


    @Override
    public void onClickTabItem(int oldIdx, int newIdx) {
        // oldIdx is not used; the fragment being paused is the one stored in currentTab. onPause
        // and onResume are called directly on the fragments.
        Fragment fragment = fragments.get(newIdx);
        FragmentTransaction ft = obtainFragmentTransaction(newIdx);
        getCurrentFragment().onPause(); // 暂停当前tab
        if(fragment.isAdded()){
            fragment.onResume(); // 启动目标tab的onResume()
        }else{
            // The add is committed after showTab has queued its show and hide transactions.
            ft.add(fragmentContentId, fragment);
        }
        showTab(newIdx); // 显示目标tab
        ft.commit();

    }
}
