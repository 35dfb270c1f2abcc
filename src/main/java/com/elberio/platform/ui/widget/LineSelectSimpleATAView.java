/*
 * Builds a titled switch row and separates user changes from changes made in code. The switch
 * listener forwards to IChangeCallback only while fromCode is false, and setSelected raises
 * fromCode around its own setChecked call. This works because setChecked runs the listener
 * synchronously, before the flag is lowered again.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * 一行开关：左边标题，右边开关；用户拨动开关时回调 IChangeCallback.onChange(是否打开)
 */
public class LineSelectSimpleATAView extends LinearLayout {

    TextView tv_title;
    Switch sw_select;

    private IChangeCallback iChangeCallback;
    /**
     * True only inside setSelected, where it marks switch changes made from code.
     */
    private boolean fromCode;

    public LineSelectSimpleATAView(Context context) {
        super(context);
        init(context, null);
    }

    public LineSelectSimpleATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int pad = ATAAttrs.dp(context, 15);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ATAAttrs.dp(context, 48));
        setPadding(pad, 0, pad, 0);

        tv_title = ATAAttrs.title(context, ATAAttrs.read(context, attrs)[0]);
        addView(tv_title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        sw_select = new Switch(context);
        addView(sw_select);
        sw_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no callback set, user toggles change only the switch.
                if (!fromCode && iChangeCallback != null) {
                    iChangeCallback.onChange(isChecked);
                }
            }
        });
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 设置开关状态，不回调 IChangeCallback
     */
    @Override
    public void setSelected(boolean selected) {
        // Keeps View's own selected state in step with the switch.
        super.setSelected(selected);
        // The null check covers calls that arrive before init has created the switch.
        if (sw_select != null) {
            fromCode = true;
            sw_select.setChecked(selected);
            fromCode = false;
        }
    }

    public void setIChangeCallback(IChangeCallback iChangeCallback) {
        this.iChangeCallback = iChangeCallback;
    }

    public interface IChangeCallback {
        void onChange(boolean select);
    }
}
