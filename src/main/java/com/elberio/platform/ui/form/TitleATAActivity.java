/*
 * Gives screens a title bar above their own layout. onCreate builds a vertical root holding
 * BarTitleATAView and a FrameLayout. The setContentView overrides put the subclass's layout into
 * that frame, replacing what was there. The setTitleBar methods forward to the bar. Subclasses
 * must call super.onCreate before setContentView, because the frame only exists afterwards.
 */
package com.elberio.platform.ui.form;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.elberio.platform.ui.widget.BarTitleATAView;

/**
 * 带标题栏的界面基类：标题栏在上，setContentView 的布局放在其下。
 * 标题栏返回键默认同系统返回键（onBackPressed），可用 setBackOnlick 替换。
 */
public class TitleATAActivity extends FragmentActivity {

    protected BarTitleATAView barTitleATAView;
    private FrameLayout flContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        barTitleATAView = new BarTitleATAView(this);
        root.addView(barTitleATAView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flContent = new FrameLayout(this);
        // A height of 0 with weight 1 makes the content fill all the height left under the bar.
        root.addView(flContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // super is called directly because this class's setContentView would try to place the root
        // inside flContent, which is still null here.
        super.setContentView(root);
        barTitleATAView.setLeftClick(new BarTitleATAView.IATATitleBarLeftClick() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first means each call replaces the content instead of stacking layouts.
        flContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, flContent, true);
    }

    @Override
    public void setContentView(View view) {
        // A view passed without params fills the whole frame.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        flContent.removeAllViews();
        flContent.addView(view, params);
    }

    public void setTitleBarText(String title) {
        barTitleATAView.setTitle(title);
    }

    public void setTitleBarRightText(String text, BarTitleATAView.IATATitleBarRightClick click) {
        barTitleATAView.setRightText(text, click);
    }

    public void setTitleBarRightTextWithView(String text, BarTitleATAView.IATATitleBarRightClickWithView click) {
        barTitleATAView.setRightTextWithView(text, click);
    }

    public void setTitleBarRightImage(int resId, BarTitleATAView.IATATitleBarRightClick click) {
        barTitleATAView.setRightImage(resId, click);
    }

    /**
     * 右边图片按钮（弹出菜单的锚点）
     */
    public ImageView getRightIamgeView() {
        return barTitleATAView.getRightImageView();
    }

    /**
     * 显示或隐藏右按钮，View.VISIBLE / View.GONE
     */
    public void setRightStatus(int visibility) {
        // Affects whichever right button was last set; before any is set it does nothing.
        barTitleATAView.setRightVisibility(visibility);
    }

    public void setBackOnlick(BarTitleATAView.IATATitleBarLeftClick click) {
        barTitleATAView.setLeftClick(click);
    }
}
