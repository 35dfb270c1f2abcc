/*
 * Pages through a list of prebuilt image views in a ViewPager. Each page's key is the ImageView
 * itself: instantiateItem attaches it and returns it, and isViewFromObject compares by identity.
 */
package com.landavel.bts.ui.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ImageIconDetailAdapter extends PagerAdapter {

    List<ImageView> lstImageViews;

    public ImageIconDetailAdapter(List<ImageView> lstImageViews) {
        super();
        this.lstImageViews = lstImageViews;
    }

    /**
     * The count follows the list size, so the list must only change together with
     * notifyDataSetChanged.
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
     * Removes the list's image view for the position; it stays in the list and is added again when
     * that page is next instantiated.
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
