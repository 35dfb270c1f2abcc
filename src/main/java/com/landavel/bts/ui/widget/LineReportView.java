/*
 * Shows a row with an icon and two lines of text, built from a fixed layout. The row is filled
 * from XML attributes when it is inflated, and from setInfo or setDownTxt after that. Every
 * constructor goes through init. Either setter works only after init has found the child views.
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

import com.landavel.bts.R;

/**
 * 两行文字，左侧有Icon的View
 */
public class LineReportView extends FrameLayout {
    private ImageView iv_icon;
    private TextView tv_up,tv_down;
    private Context mContext;

    public LineReportView(Context context) {
        super(context);
        init(context,null);
    }

    public LineReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public LineReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        mContext=context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_line_report, this, true);
        // In the layout editor preview, the child lookups are skipped, so the three view fields
        // stay null there.
        if (!view.isInEditMode()) {
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_up = view.findViewById(R.id.tv_up);
            tv_down = view.findViewById(R.id.tv_down);
            if (attrs!=null) {
                // Only the first two styleable entries are read. Index 0 is the icon's image
                // resource, and 0 when it is absent. Index 1 is the upper text. The lower text can
                // only be set from code.
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineReportView);
                iv_icon.setImageResource(typedArray.getResourceId(0,0));
                tv_up.setText(typedArray.getText(1));
            }
        }
    }

    /**
     * Replaces all three parts at once. resId must name a drawable resource.
     */
    public void setInfo(int resId ,String tv_1,String tv_2){
        iv_icon.setImageDrawable(getResources().getDrawable(resId));
        tv_up.setText(tv_1);
        tv_down.setText(tv_2);
    }

    public void setDownTxt(String txt) {
        tv_down.setText(txt);
    }
}
