/*
 * Shows one radio choice as a row with a serial label, a title and a check icon. Each constructor
 * inflates the layout, and xUtils then fills the annotated view fields. Every constructor passes
 * null attributes, so no XML attribute is read. Callers set the text and the first icon with
 * setSources, and they toggle the state with setSelectRadio. isBolSelected returns that state.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LineSimpleRadioView extends FrameLayout {
    /**
     * Holds the state last given to setSelectRadio. It is false until that first call.
     */
    private boolean bolSelected;

    public boolean isBolSelected() {
        return bolSelected;
    }

    @ViewInject(R.id.tv_serial)
    TextView tv_serial;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.iv_selected)
    ImageView iv_selected;

    public LineSimpleRadioView(Context context) {
        super(context);
        init(context,null);
    }

    public LineSimpleRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public LineSimpleRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    void init(Context context, AttributeSet attrs){
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_line_simpleradio, this, true);
        x.view().inject(view);
    }

    /**
     * Sets both labels and the icon but does not touch bolSelected. isBolSelected keeps its
     * earlier value until setSelectRadio is called.
     */
    public void setSources(String contetn1,String content2,boolean bolSelected){
        tv_serial.setText(contetn1);
        tv_title.setText(content2);
        if (!bolSelected)
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        else
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
    }

    /**
     * The icon and the stored flag change together here. A null argument throws when it is
     * unboxed.
     */
    public void setSelectRadio(Boolean bolSelected) {
        if (bolSelected) {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        } else {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        }
        this.bolSelected=bolSelected;
    }
}
