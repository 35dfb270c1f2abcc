/*
 * Builds the "系统提醒" screen: a title bar whose right icon opens a popup menu leading to three
 * record and statistics screens, and a two-tab host showing BirthdayReminderFragment and
 * MaintainReminderFragment. onCreate sets the layout, injects views, then calls loadView, which
 * wires the popup and builds the tabs. The menu field pop_menubar is created in loadView and
 * shared by the title-bar click handler and each menu item handler.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.BirthdayReminderFragment;
import com.landavel.bts.ui.fragment.MaintainReminderFragment;
import com.landavel.bts.ui.widget.MenuItemView;
import com.landavel.bts.ui.widget.PopRightTopView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 介绍：${系统提醒}
 */
public class SystemNotifyActivity extends DDZTitleActivity {
    /**
     * Filled by x.view().inject in onCreate, so it is null until that call runs after
     * setContentView.
     */
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    //tab
    int[] tabImageSrc = new int[]{R.drawable.selector_clientd_contractimage, R.drawable.selector_clientd_afterservice};
    String[] tabTitles = new String[]{"生日提醒", "保养提醒"};
    Class[] tabFragmentClass = new Class[]{BirthdayReminderFragment.class, MaintainReminderFragment.class};

    private PopupWindow pop_menubar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notify);
        // Injection must follow setContentView so the annotated ids exist, and must precede
        // loadView, which uses fragmentTabHost.
        x.view().inject(this);

        loadView();
    }

    private void loadView() {
        setTitleBarText("系统提醒");
        setTitleBarRightImage(R.drawable.ic_more, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // pop_menubar is assigned later in loadView, but this handler only runs on a
                // click, by which time the field is set; the isShowing check stops a second tap
                // from reshowing an open menu.
                if (!pop_menubar.isShowing()) {
                    pop_menubar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    pop_menubar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Anchors the menu below the right title image, shifted 20 pixels left.
                    pop_menubar.showAsDropDown(getRightIamgeView(), -20, 0);
                }
            }
        });

        PopRightTopView popView = new PopRightTopView(this);
        MenuItemView birStatisticsMenuItemView = new MenuItemView(this);
        birStatisticsMenuItemView.setName("生日处理统计")
                .setOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop_menubar.dismiss();
                        // Starts the screen only while the isClicked flag from the base class is
                        // true, clearing it first so further taps open nothing until that flag is
                        // set true again; the same guard repeats in the other two items.
                        if (isClicked) {
                            isClicked = false;
                            Intent intent = new Intent(SystemNotifyActivity.this, BirthdayStatisticsActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        MenuItemView disposeRecordMenuItemView = new MenuItemView(this);
        disposeRecordMenuItemView.setName("生日处理记录")
                .setOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop_menubar.dismiss();
                        if (isClicked) {
                            isClicked = false;
                            Intent intent = new Intent(SystemNotifyActivity.this, BirthdayDisposeRecordActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        MenuItemView maintainDisposeRecordMenuItemView = new MenuItemView(this);
        maintainDisposeRecordMenuItemView.setName("保养处理记录")
                .setOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop_menubar.dismiss();
                        if (isClicked) {
                            isClicked = false;
                            Intent intent = new Intent(SystemNotifyActivity.this, MaintainDisposeRecordActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        popView
                .addItem(birStatisticsMenuItemView)
                .addItem(disposeRecordMenuItemView)
                .addItem(maintainDisposeRecordMenuItemView);

        pop_menubar = new PopupWindow(popView);
        // A background drawable with outside-touchable and focusable set lets taps outside the
        // menu close it.
        pop_menubar.setBackgroundDrawable(new BitmapDrawable());
        pop_menubar.setOutsideTouchable(true);
        pop_menubar.setFocusable(true);


        fragmentTabHost.setup(this, this.getSupportFragmentManager(), R.id.fl_tabcontent);
        Bundle bundle = new Bundle();
        // Tab tags are the index as a string, "0" and "1"; every tab gets the same empty Bundle as
        // its fragment arguments.
        for (int i = 0; i < tabFragmentClass.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }
    }

    /**
     * Inflates a fresh indicator view per call, since each tab needs its own view, and fills its
     * icon and title from index i of the parallel arrays.
     */
    private View getView(int i) {
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        imageView.setImageDrawable(getResources().getDrawable(tabImageSrc[i]));
        textView.setText(tabTitles[i]);
        return view;
    }
}
