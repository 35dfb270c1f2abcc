/*
 * Builds one equal-width tab per title, each a text with a thin underline, and links the tabs to a
 * ViewPager both ways. Tapping a tab sets the pager's page. The pager's page-change listener
 * recolors the tabs and forwards the position to the optional ViewPagerSelecter. tabs and lines
 * are parallel lists indexed by page position.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * ViewPager 上方的标签栏: 每页一个标题, 点击切换页面, 选中的标题蓝色并有下划线
 */
public class TabForViewPager extends LinearLayout {
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final ArrayList<View> lines = new ArrayList<>();
    private ViewPagerSelecter vpSelecter;

    public TabForViewPager(Context context) {
        this(context, null);
    }

    public TabForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
    }

    public TabForViewPager setViewPager(Context context, final ViewPager viewPager, ArrayList<String> titles) {
        // Calling setViewPager again rebuilds every tab from the new titles.
        removeAllViews();
        tabs.clear();
        lines.clear();
        // 12dp in pixels. The underline is four times that wide and a sixth that tall: at density
        // 2, pad is 24 and the line is 96 by 4 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView tv = new TextView(context);
            tv.setText(titles.get(i));
            tv.setTextSize(15);
            tv.setPadding(0, pad, 0, pad);
            tab.addView(tv);
            View line = new View(context);
            tab.addView(line, new LayoutParams(pad * 4, pad / 6));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the bar evenly among the titles.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tv);
            lines.add(line);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (vpSelecter != null) {
                    vpSelecter.onSelected(position);
                }
            }
        });
        // Sets the first highlight, since onPageSelected only reports later changes. The selecter
        // is not called for this one.
        select(viewPager.getCurrentItem());
        return this;
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? 0xFF1E90FF : 0xFF333333);
            // Color 0 leaves unselected underlines transparent but keeps their space, so tab
            // heights stay equal.
            lines.get(i).setBackgroundColor(i == position ? 0xFF1E90FF : 0);
        }
    }

    public TabForViewPager setVpSelecter(ViewPagerSelecter vpSelecter) {
        this.vpSelecter = vpSelecter;
        return this;
    }

    public interface ViewPagerSelecter {
        void onSelected(int position);
    }
}
