/*
 * Builds a checkable template row entirely in code. A white vertical container holds one
 * RelativeLayout row (icon, title and checkbox) with a divider below it. refreshProductType copies
 * a ProductType's title and checked flag into the row. This class only writes the checkbox state
 * and never reads it back.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.ProductType;

/**
 * 可勾选的施工模板一行。界面按位置取勾选框: getChildAt(0) 为 LinearLayout,
 * 其 getChildAt(0) 为 RelativeLayout, 该行的 getChildAt(2) 为 CheckBox, 不可改动顺序。
 */
public class ProductSelectTypeView extends FrameLayout {
    private final TextView tv_title;
    private final CheckBox cb_select;

    public ProductSelectTypeView(Context context) {
        this(context, null);
    }

    public ProductSelectTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 15dp in pixels. At density 2 it is 30 px, so the icon is 45 px square (pad * 3 /
        // 2) and the title sits 15 px to its right.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(0xFFFFFFFF);
        addView(ll);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setPadding(pad, pad, pad, pad);
        ll.addView(rl);
        ImageView iv_icon = new ImageView(context);
        // The icon needs a runtime id because the title's RIGHT_OF rule points to it.
        iv_icon.setId(View.generateViewId());
        iv_icon.setImageResource(R.drawable.ic_common_file_blue);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pad * 3 / 2, pad * 3 / 2);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(iv_icon, lp);
        tv_title = new TextView(context);
        tv_title.setTextColor(0xFF333333);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, iv_icon.getId());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = pad / 2;
        rl.addView(tv_title, lp);
        cb_select = new CheckBox(context);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(cb_select, lp);

        View line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        // The height is 1 raw pixel, not 1dp, so the divider stays a hairline on every screen
        // density.
        ll.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void refreshProductType(ProductType productType) {
        tv_title.setText(productType.title);
        // Expects a non-null productType. The stored flag is written to the box on every refresh,
        // which overwrites any tap made since the last refresh.
        cb_select.setChecked(productType.isChecked);
    }
}
