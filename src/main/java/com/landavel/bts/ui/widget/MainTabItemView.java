/*
 * A single bottom-tab button. It inflates view_maintab_item and, outside the layout editor,
 * injects its label and icon. When created from XML, it fills them from the MainTabItemView
 * styleable attributes. Selection is pushed down to both children so that their state-based
 * drawables and colours can switch.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainTabItemView extends FrameLayout {

    @ViewInject(R.id.tvTab)
    TextView tvTab;
    @ViewInject(R.id.ivTab)
    ImageView ivTab;

    public MainTabItemView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MainTabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        View v = LayoutInflater.from(context).inflate(R.layout.view_maintab_item, this, true);

        // The layout preview cannot run xUtils injection, so it is skipped there, and the fields
        // stay null in that mode.
        if (!isInEditMode()){
            x.view().inject(v);
        }

        if (attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTabItemView);

            // Attributes are read by their position in R.styleable.MainTabItemView: position 1
            // gives the label and position 0 gives the icon. When the icon attribute is missing,
            // selector_maintabitem_home is used.
            String sName = ta.getString(1);
            tvTab.setText(sName);

            int resId = ta.getResourceId(0,
                    R.drawable.selector_maintabitem_home);
            ivTab.setImageResource(resId);
        }

    }

    /**
     * For example, setSelected(true) marks the frame, the text and the image as selected together.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tvTab.setSelected(selected);
        ivTab.setSelected(selected);
    }

}
