/*
 * A bottom bar of four MainTabItemView buttons inflated from view_maintab. The tabs list holds
 * them in a fixed order (homepage, schedule, addressbook, mine), and that order defines the index
 * given to the callback. Taps on the four ids reach OnClick through the xUtils @Event binding, and
 * selectTab drives the same method from code. Both paths therefore deselect every tab, select one
 * and notify the registered callback.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landavel.bts.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainTabView extends FrameLayout {

    @ViewInject(R.id.mtiv_homepage)
    MainTabItemView mtiv_homepage;

    @ViewInject(R.id.mtiv_schedule)
    MainTabItemView mtiv_schedule;

    @ViewInject(R.id.mtiv_addressbook)
    MainTabItemView mtiv_addressbook;

    @ViewInject(R.id.mtiv_mine)
    MainTabItemView mtiv_mine;

    /**
     * Each constructor creates the list before calling init, because init appends to it.
     */
    List<MainTabItemView> tabs;

    public MainTabView(@NonNull Context context) {
        super(context);
        tabs = new ArrayList<>();
        init(context, null);
    }

    public MainTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tabs = new ArrayList<>();
        init(context, attrs);
    }

    public MainTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        tabs = new ArrayList<>();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        View v = LayoutInflater.from(context).inflate(R.layout.view_maintab, this, true);

        // Besides filling the @ViewInject fields, this also connects the @Event click binding on
        // OnClick.
        x.view().inject(v);

        // 添加进tab集合
        tabs.add(mtiv_homepage);
        tabs.add(mtiv_schedule);
        tabs.add(mtiv_addressbook);
        tabs.add(mtiv_mine);
    }

    /**
     * Positions outside 0..size-1 only log. For example, selectTab(4) with four tabs selects
     * nothing and fires no callback.
     */
    public void selectTab(int position){
        Log.i("DDZTAG", "主页 " + position + " 号按钮待选中");
        if (position >= 0 && position < tabs.size()){
            OnClick(tabs.get(position));
        Log.i("DDZTAG", "主页 " + position + " 号按钮被选中");
        }
    }

    /**
     * 点击菜单事件
     * @param view
     */
    @Event({R.id.mtiv_mine, R.id.mtiv_addressbook, R.id.mtiv_homepage, R.id.mtiv_schedule})
    private void OnClick(View view){

        // Skips entries that injection left null.
        for (MainTabItemView tab : tabs) {
            if (tab != null) {
                tab.setSelected(false);
            }
        }
        view.setSelected(true);

        // Always 0 on both the tap path and the selectTab path.
        int section = 0;

        // The index follows list order, so mtiv_schedule gives 1. A view not in the list gives -1.
        int index = tabs.indexOf(view);

        if (icallBack != null) {
            icallBack.onClickTabItem(section, index);
        }
    }

    // 监听事件
    public interface IMainTabViewCallback {
        public void onClickTabItem(int section, int index);
    }
    IMainTabViewCallback icallBack = null;
    /**
     * Only one callback is kept; each call replaces the previous one.
     */
    public void SetOnClickCallBack(IMainTabViewCallback back) {
        icallBack = back;
    }
}
