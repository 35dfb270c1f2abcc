/*
 * Tab button that shows only a text title: it inflates its layout into itself, binds the title
 * view, and lets the owner set the text and the selected state.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 菜单顶部按钮
 */
public class FragmentTabHostBuleView extends FrameLayout {

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    View view;

    Context mContext;

    public FragmentTabHostBuleView(Context context) {
        super(context);
        init(context, null);
    }

    public FragmentTabHostBuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public FragmentTabHostBuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    /**
     * Every constructor passes null here and the attributes are never read, so XML attributes have
     * no effect on the title.
     */
    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_clientmanager_tabbutton_only_text, this, true);
        x.view().inject(view);
    }

    public void initTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Sets the selected state on the title view only, not on this container, so any
     * state-dependent styling must hang on the title.
     */
    public void selectView(boolean isSelected) {
        tv_title.setSelected(isSelected);
    }

}
