/*
 * A title bar with a back button at the start, a centered single-line title, and one right button
 * that is either text or an image. Clicks go to callbacks set later. The back button calls
 * IATATitleBarLeftClick, and both right buttons share one listener that checks the callback taking
 * the view first. setRightText and setRightImage show one right button, hide the other, and record
 * it in rightView for setRightVisibility.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标题栏：左边返回，中间标题，右边文字或图片按钮
 */
public class BarTitleATAView extends FrameLayout {

    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_right;
    private ImageView iv_right;
    /**
     * The right button currently in use, or null before any setRight call.
     */
    private View rightView;

    private IATATitleBarLeftClick iLeftClick;
    private IATATitleBarRightClick iRightClick;
    private IATATitleBarRightClickWithView iRightClickWithView;

    public BarTitleATAView(Context context) {
        super(context);
        init(context);
    }

    public BarTitleATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#2C8CF4"));
        setMinimumHeight(dp(48));

        tv_back = new TextView(context);
        tv_back.setText("〈");
        tv_back.setTextColor(Color.WHITE);
        tv_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv_back.setGravity(Gravity.CENTER);
        tv_back.setPadding(dp(14), 0, dp(14), 0);
        // The views share one FrameLayout and overlap, placed by gravity: back at the start, title
        // centered, right buttons at the end.
        addView(tv_back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_title.setSingleLine(true);
        tv_title.setGravity(Gravity.CENTER);
        // 60dp of padding on both sides keeps the centered title clear of the back and right
        // buttons while it stays centered on the bar.
        tv_title.setPadding(dp(60), 0, dp(60), 0);
        addView(tv_title, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.CENTER));

        tv_right = new TextView(context);
        tv_right.setTextColor(Color.WHITE);
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_right.setGravity(Gravity.CENTER);
        tv_right.setPadding(dp(14), 0, dp(14), 0);
        tv_right.setVisibility(GONE);
        addView(tv_right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        iv_right = new ImageView(context);
        iv_right.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv_right.setPadding(dp(12), dp(12), dp(12), dp(12));
        iv_right.setVisibility(GONE);
        // A 48dp square with 12dp padding leaves 24dp for the icon, which is scaled down to fit if
        // larger.
        addView(iv_right, new LayoutParams(dp(48), dp(48), Gravity.END | Gravity.CENTER_VERTICAL));

        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setLeftClick is called.
                if (iLeftClick != null) {
                    iLeftClick.onLeftClick();
                }
            }
        });
        OnClickListener rightListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setters leave at most one of the two callbacks set; the one taking the view
                // is checked first.
                if (iRightClickWithView != null) {
                    iRightClickWithView.onRightClickWithView(v);
                } else if (iRightClick != null) {
                    iRightClick.onRightClick();
                }
            }
        };
        tv_right.setOnClickListener(rightListener);
        iv_right.setOnClickListener(rightListener);
    }

    private int dp(int v) {
        // Adding 0.5 rounds to the nearest pixel, so 14dp at density 2.625 is 36.75, which becomes
        // 37.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setLeftClick(IATATitleBarLeftClick leftClick) {
        iLeftClick = leftClick;
    }

    /**
     * 右边文字按钮，替换之前的右按钮
     */
    public void setRightText(String text, IATATitleBarRightClick click) {
        iRightClick = click;
        // Clearing the other callback means only the one passed here fires.
        iRightClickWithView = null;
        tv_right.setText(text);
        tv_right.setVisibility(VISIBLE);
        iv_right.setVisibility(GONE);
        rightView = tv_right;
    }

    /**
     * 右边文字按钮，点击时把按钮控件传给回调
     */
    public void setRightTextWithView(String text, IATATitleBarRightClickWithView click) {
        // Order matters: setRightText clears iRightClickWithView, so the view callback must be set
        // after it.
        setRightText(text, null);
        iRightClickWithView = click;
    }

    /**
     * 右边图片按钮，替换之前的右按钮
     */
    public void setRightImage(int resId, IATATitleBarRightClick click) {
        iRightClick = click;
        iRightClickWithView = null;
        iv_right.setImageResource(resId);
        iv_right.setVisibility(VISIBLE);
        tv_right.setVisibility(GONE);
        rightView = iv_right;
    }

    public ImageView getRightImageView() {
        return iv_right;
    }

    /**
     * 显示或隐藏已设置的右按钮
     */
    public void setRightVisibility(int visibility) {
        // Before any right button has been set there is nothing to show or hide.
        if (rightView != null) {
            rightView.setVisibility(visibility);
        }
    }

    /**
     * 返回按钮点击监听接口
     */
    public interface IATATitleBarLeftClick {
        void onLeftClick();
    }

    /**
     * 右侧按钮点击监听接口
     */
    public interface IATATitleBarRightClick {
        void onRightClick();
    }

    /**
     * 右侧按钮点击监听接口，带被点的控件
     */
    public interface IATATitleBarRightClickWithView {
        void onRightClickWithView(View v);
    }
}
