/*
 * Draws a title row whose right-hand text button toggles the public handling flag between an
 * editing state and a done state. A click flips the flag, updates the button label and then
 * notifies the optional callback, in that order. The label is derived only from handling, inside
 * refreshClick.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图片区的标题行：左边标题，右边"编辑/完成"键切换删除状态（handling）。
 * 点键时切换 handling 并回调 ICallback.onClickHandle(handling)；调用方直接改 handling 后用 refreshClick 刷新键上的字。
 * 标题可在布局里用 android:text 写。
 */
public class LineImageIconRegionTitleATAView extends LinearLayout {

    /**
     * 是否处于删除（编辑）状态
     */
    public boolean handling;

    TextView tv_title;
    TextView tv_handle;

    private ICallback iCallback;

    public LineImageIconRegionTitleATAView(Context context) {
        super(context);
        init(context, null);
    }

    public LineImageIconRegionTitleATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int pad = ATAAttrs.dp(context, 15);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ATAAttrs.dp(context, 40));
        setPadding(pad, 0, pad, 0);

        tv_title = ATAAttrs.title(context, ATAAttrs.read(context, attrs)[0]);
        // Weight 1 lets the title take the spare width, which pushes the button to the right end.
        addView(tv_title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tv_handle = new TextView(context);
        tv_handle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_handle.setTextColor(Color.parseColor("#2C8CF4"));
        tv_handle.setPadding(pad, pad / 2, 0, pad / 2);
        addView(tv_handle);
        tv_handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handling = !handling;
                // Refreshes before the callback, so a listener that reads the label or isHandling
                // already sees the toggled state.
                refreshClick();
                if (iCallback != null) {
                    iCallback.onClickHandle(handling);
                }
            }
        });
        // Sets the initial label; handling starts false, so the button first reads "编辑".
        refreshClick();
    }

    public void setICallback(ICallback iCallback) {
        this.iCallback = iCallback;
    }

    /**
     * 显示或隐藏"编辑"键
     */
    public void setShowHandle(boolean show) {
        tv_handle.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isHandling() {
        return handling;
    }

    /**
     * 按 handling 刷新键上的字
     */
    public void refreshClick() {
        tv_handle.setText(handling ? "完成" : "编辑");
    }

    /**
     * 隐藏"编辑"键
     */
    public void hiddenText() {
        // Has the same effect as setShowHandle(false) and does not reset handling.
        tv_handle.setVisibility(GONE);
    }

    public interface ICallback {
        void onClickHandle(boolean isHandling);
    }
}
