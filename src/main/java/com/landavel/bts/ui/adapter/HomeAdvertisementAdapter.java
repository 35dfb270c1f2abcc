/*
 * Pages through a list of prebuilt views in a ViewPager, using each view itself as its page key.
 * instantiateItem attaches the view at a position and returns it, and isViewFromObject compares
 * the view and the key by identity.
 */
package com.landavel.bts.ui.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class HomeAdvertisementAdapter extends PagerAdapter {

    List<View> lstImageViews;

    public HomeAdvertisementAdapter(List<View> lstImageViews) {
        super();
        this.lstImageViews = lstImageViews;
    }

    /**
     * Follows the list size, so the list must not change without notifyDataSetChanged.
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
     * Detaches the list's view at this position; the list keeps it for a later instantiateItem.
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
