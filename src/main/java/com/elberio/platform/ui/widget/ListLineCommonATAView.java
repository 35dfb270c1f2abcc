/*
 * A list row with an icon on the left, up to three text lines, a selection image on the right and
 * two divider views. init inflates the layout and applies attributes when inflated from XML.
 * loadEvent then wires the left block and the select block to forward taps to two separate
 * OnPortionClickListener fields. Listeners and texts can be set through the public setters at any
 * time after construction, because each listener field is read when a tap happens.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.R;

public class ListLineCommonATAView extends FrameLayout {

    LinearLayout ll_listline_common;

    View vw_lineundericon;
    View vw_lineunderinfo;
    LinearLayout ll_left;
    LinearLayout ll_icon;
    ImageView iv_icon;
    TextView tv_content1;
    TextView tv_content2;
    TextView tv_content3;
    LinearLayout ll_select;
    ImageView iv_select;

    /**
     * Takes effect on the next tap of the left block; passing null makes those taps do nothing.
     */
    public void setmOnLeftClickListener(OnPortionClickListener mOnLeftClickListener) {
        this.mOnLeftClickListener = mOnLeftClickListener;
    }

    private OnPortionClickListener mOnLeftClickListener;

    /**
     * Works the same way for the select block on the right.
     */
    public void setmOnRightClickListener(OnPortionClickListener mOnRightClickListener) {
        this.mOnRightClickListener = mOnRightClickListener;
    }

    private OnPortionClickListener mOnRightClickListener;

    public ListLineCommonATAView(Context context) {
        super(context);
        init(context, null);
    }

    public ListLineCommonATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ListLineCommonATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context)
                .inflate(R.layout.ata_view_listline_common, this, true);

        ll_listline_common = findViewById(R.id.ll_listline_common);
        ll_left = findViewById(R.id.ll_left);
        ll_icon = findViewById(R.id.ll_icon);
        iv_icon = findViewById(R.id.iv_icon);
        tv_content1 = findViewById(R.id.tv_content1);
        tv_content2 = findViewById(R.id.tv_content2);
        tv_content3 = findViewById(R.id.tv_content3);
        ll_select = findViewById(R.id.ll_select);
        iv_select = findViewById(R.id.iv_select);
        vw_lineundericon = findViewById(R.id.vw_lineundericon);
        vw_lineunderinfo = findViewById(R.id.vw_lineunderinfo);

        // Colors here are read as resource ids and resolved with getResources().getColor, so an
        // attribute given as a literal color rather than a color resource reference yields id 0.
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ListLineCommonATAView);
            int lineBackgroundId = mTypedArray.getResourceId(R.styleable.ListLineCommonATAView_line_background, 0);
            // Zero means no color resource was given, so the layout's background is kept.
            if (lineBackgroundId != 0) {
                ll_listline_common.setBackgroundColor(getResources().getColor(lineBackgroundId));
            }
            // With no icon_src the id is 0, which leaves the ImageView without a drawable.
            iv_icon.setImageResource(mTypedArray.getResourceId(R.styleable.ListLineCommonATAView_icon_src, 0));
            int text1ColorId = mTypedArray.getResourceId(R.styleable.ListLineCommonATAView_text1_color, 0);
            if (text1ColorId != 0) {
                tv_content1.setTextColor(getResources().getColor(text1ColorId));
            }
            // Sizes are pixel dimensions, defaulting to 28px for the first line and 24px for the
            // second and third.
            tv_content1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimensionPixelSize(R.styleable.ListLineCommonATAView_text1_size, 28));
            // The second and third lines stay visible only when their show flag is true (default
            // false); when shown, their color id goes to getColor without a zero check, so it must
            // reference a color resource.
            if (mTypedArray.getBoolean(R.styleable.ListLineCommonATAView_text2_show, false)) {
                tv_content2.setTextColor(getResources().getColor(mTypedArray.getResourceId(R.styleable.ListLineCommonATAView_text2_color, 0)));
                tv_content2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimensionPixelSize(R.styleable.ListLineCommonATAView_text2_size, 24));
            } else {
                tv_content2.setVisibility(GONE);
            }
            if (mTypedArray.getBoolean(R.styleable.ListLineCommonATAView_text3_show, false)) {
                tv_content3.setTextColor(getResources().getColor(mTypedArray.getResourceId(R.styleable.ListLineCommonATAView_text3_color, 0)));
                tv_content3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimensionPixelSize(R.styleable.ListLineCommonATAView_text3_size, 24));
            } else {
                tv_content3.setVisibility(GONE);
            }
            iv_select.setBackgroundResource(mTypedArray.getResourceId(R.styleable.ListLineCommonATAView_select_src, 0));
            // The icon divider is recolored only when its show flag is true, and its background
            // attribute must then reference a color resource; when the flag is false the divider
            // keeps its layout look and is not hidden.
            if (mTypedArray.getBoolean(R.styleable.ListLineCommonATAView_lineundericon_show, false)) {
                vw_lineundericon.setBackgroundColor(getResources().getColor(mTypedArray.getResourceId(R.styleable.ListLineCommonATAView_lineundericon_background, 0)));
            }

            int lineUnderInfoBackgroundId = mTypedArray.getResourceId(R.styleable.ListLineCommonATAView_lineunderinfo_background, 0);
            // The info divider is recolored only when show (default true) holds and the resource
            // id is nonzero.
            if (mTypedArray.getBoolean(R.styleable.ListLineCommonATAView_lineunderinfo_show, true) && lineUnderInfoBackgroundId != 0) {
                vw_lineunderinfo.setBackgroundColor(getResources().getColor(lineUnderInfoBackgroundId));
            }
        }
        // Called outside the attrs check, so rows created in code also get click handling.
        loadEvent();
    }

    /**
     * Each listener field is read inside onClick rather than captured here, so setters called
     * after loadEvent still take effect.
     */
    private void loadEvent() {
        ll_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLeftClickListener != null) {
                    mOnLeftClickListener.onPortionClick();
                }
            }
        });
        ll_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightClickListener != null) {
                    mOnRightClickListener.onPortionClick();
                }
            }
        });
    }

    public void setTv_content1(String content) {
        tv_content1.setText(content);
    }

    /**
     * Setting text does not change visibility; if text2_show was false the line stays hidden.
     */
    public void setTv_content2(String content) {
        tv_content2.setText(content);
    }

    /**
     * Same rule as the second line: text3_show false keeps this line hidden whatever text is set.
     */
    public void setTv_content3(String content) {
        tv_content3.setText(content);
    }

    /**
     * Replaces any image set from icon_src.
     */
    public void setIv_icon(int drawableId){
        iv_icon.setImageResource(drawableId);
    }

    /**
     * Takes no arguments; left and right taps are told apart only by which setter registered the
     * listener.
     */
    public interface OnPortionClickListener {
        void onPortionClick();
    }
}
