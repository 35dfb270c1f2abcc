/*
 * Menu bar container for MenuItemView entries. addItem appends them to ll_menubar and returns this
 * view for chaining, while the count and index accessors read the same children back.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopRightTopView extends FrameLayout {
    @ViewInject(R.id.ll_menubar)
    LinearLayout ll_menubar;

    public PopRightTopView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PopRightTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PopRightTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pop_menubar_right_top, this, true);
        // Injecting from this works because inflate attached the layout to this view, so
        // ll_menubar is found beneath it.
        x.view().inject(this);
    }

    //添加按钮
    public PopRightTopView addItem(final MenuItemView menuItemView){
        ll_menubar.addView(menuItemView);
        return this;
    }

    //获取item数量
    public int getViewCount(){
        return ll_menubar.getChildCount();
    }

    //获取item
    public MenuItemView getItemView(int position){
        // The cast requires the child at position to be a MenuItemView; an out-of-range position
        // gives null from getChildAt.
        return (MenuItemView) ll_menubar.getChildAt(position);
    }

}
