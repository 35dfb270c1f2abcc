/*
 * Pages through a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for a
 * position to the pager and returns that same view as the page key, which isViewFromObject matches
 * by identity.
 */
package com.landavel.bts.ui.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

    List<View> lstImageViews;

    public GuideAdapter(List<View> lstImageViews) {
        super();
        this.lstImageViews = lstImageViews;
    }

    /**
     * The page count follows the list size, so changing the list requires notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return lstImageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(lstImageViews.get(position));
        Log.i("info", "instantiateItem " + position);
        return lstImageViews.get(position);
    }

    /**
     * Removes the list's view for that position; the view stays in the list, so it can be added
     * again when the page comes back.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(lstImageViews.get(position));
        Log.i("info", "destroyItem " + position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
