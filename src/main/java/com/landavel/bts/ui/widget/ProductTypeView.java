/*
 * Builds one tree-list row in code: a selection icon, hidden by default, followed by the name. The
 * row is horizontal and centred vertically. refreshView sets the name and indentation,
 * showCheckBox shows or hides the icon, and setImage swaps its picture.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;

/**
 * 树形选择中的一行: 按层级缩进显示名称, 可显示勾选图标
 */
public class ProductTypeView extends LinearLayout {
    private final ImageView iv_select;
    private final TextView tv_name;

    public ProductTypeView(Context context) {
        this(context, null);
    }

    public ProductTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        iv_select = new ImageView(context);
        iv_select.setImageResource(R.drawable.ic_common_unselected);
        iv_select.setVisibility(GONE);
        addView(iv_select);
        tv_name = new TextView(context);
        tv_name.setTextColor(0xFF333333);
        tv_name.setTextSize(15);
        addView(tv_name);
    }

    /**
     * @param depth 层级, 每深一级多缩进 20dp
     */
    public void refreshView(String name, int depth) {
        float dp = getResources().getDisplayMetrics().density;
        // Left padding grows with depth. Depth 0 gives 15dp, and depth 2 gives 15 + 40 = 55dp,
        // which is 165 px at density 3. The other sides stay fixed.
        setPadding((int) ((15 + depth * 20) * dp), (int) (12 * dp), (int) (15 * dp), (int) (12 * dp));
        tv_name.setText(name);
    }

    public void showCheckBox(boolean show) {
        iv_select.setVisibility(show ? VISIBLE : GONE);
        // An 8dp gap separates the name from the icon only while the icon is visible, so rows
        // without the icon keep their text flush with the indent.
        tv_name.setPadding(show ? (int) (8 * getResources().getDisplayMetrics().density) : 0, 0, 0, 0);
    }

    public void setImage(Drawable drawable) {
        iv_select.setImageDrawable(drawable);
    }

    /**
     * 界面用 setTag 存放的 id 字符串
     */
    @Override
    public String getTag() {
        // A tag of any other type makes this cast throw ClassCastException. A row with no tag
        // returns null.
        return (String) super.getTag();
    }
}
