/*
 * Fills one line of a board summary: a round icon tinted with a given colour, a title, a
 * percentage and a count. init inflates the layout and binds its views by annotation only outside
 * the layout editor; refreshItem then writes all four values. In the editor the views stay
 * unbound, so refreshItem is meant for the running app only.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineBossboardInfoView extends FrameLayout {


    Context mContext ;
    @ViewInject(R.id.id_icon)
    View id_icon;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_percent)
    TextView tv_percent;
    @ViewInject(R.id.tv_num)
    TextView tv_num;

    public ListLineBossboardInfoView(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineBossboardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ListLineBossboardInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private void init(Context mContext, AttributeSet attrs){

        this.mContext = mContext;
        //找到布局文件，定义为 convertView
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.view_listline_bossboard_info, this,true);

        if(!isInEditMode()) {
            x.view().inject(convertView);
        }

    }

    /**
     * color is a packed ARGB int as taken by GradientDrawable.setColor, for example 0xFF00FF00
     * gives opaque green; percent and num are shown exactly as passed, with no formatting or units
     * added.
     */
    public void refreshItem(int color ,String title  ,String percent ,String num){
        // Re-setting and mutating the resource before the cast gives the icon its own background each
        // call to recolour, and the cast fails if the shape drawable is not a GradientDrawable.
        id_icon.setBackgroundResource(R.drawable.shape_circle8_background);
        GradientDrawable myGrad = (GradientDrawable)id_icon.getBackground().mutate();
        myGrad.setColor(color);

        tv_title.setText(title);
        tv_percent.setText(percent);
        tv_num.setText(num);
    }

}
