package com.landavel.bts.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * ViewPager 的页面 adapter: 每页为列表中现成的 View, 与 GuideAdapter 相同
 */
public class ViewPagerAdapter extends GuideAdapter {

    public ViewPagerAdapter(List<View> views) {
        super(views);
    }
}
