/*
 * A menu row holding a single text label inflated from view_menu_item. setName returns the row so
 * that calls can be chained, and setOnclick attaches the given listener directly to the label.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MenuItemView extends LinearLayout implements View.OnClickListener {
    @ViewInject(R.id.tv_name)
    TextView tv_name;


    public MenuItemView(Context context) {
        super(context);

        initView(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.view_menu_item, this, true);

        // Injection is skipped in the layout preview, which leaves tv_name null there.
        if (!isInEditMode()){
            x.view().inject(v);
        }
    }

    public MenuItemView setName(String sName){
        tv_name.setText(sName);
        return this;
    }

    private OnClickListener listener;
    /**
     * The listener goes on tv_name, not on the row, so only taps inside the label's bounds trigger
     * it.
     */
    public void setOnclick(OnClickListener listener) {
        tv_name.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }
}
