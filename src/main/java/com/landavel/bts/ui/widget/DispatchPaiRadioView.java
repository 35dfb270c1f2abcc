/*
 * One row of a people picker. It shows an employee's name, code and department, plus an icon for
 * whether the row is selected. bolSelected holds that state. setSources draws the icon from its
 * flag but leaves bolSelected alone, while setSelectRadio sets both and changeSelectRadio flips
 * both. Every constructor passes null attributes to init.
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
import com.landavel.bts.business.jasondata.BasedataGetroleman;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 选人数据界面，携带挑选功能
 */
public class DispatchPaiRadioView extends FrameLayout {
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_no)
    TextView tv_no;
    @ViewInject(R.id.tv_dept)
    TextView tv_dept;
    @ViewInject(R.id.iv_selected)
    ImageView iv_selected;
    /**
     * Changed only by setSelectRadio and changeSelectRadio, so after setSources alone it can
     * disagree with the icon shown.
     */
    private boolean bolSelected = false;

    public boolean isBolSelected() {
        return bolSelected;
    }

    public DispatchPaiRadioView(Context context) {
        super(context);
        init(context, null);
    }

    public DispatchPaiRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public DispatchPaiRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    void init(Context context, AttributeSet attrs) {
        // Inflating into this view and then injecting fills the four annotated fields; they stay
        // null if this step is skipped.
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_dispatchpai_radio, this, true);
        x.view().inject(view);

    }

    /**
     * The select flag only picks the drawable; isBolSelected still returns its earlier value.
     */
    public void setSources(BasedataGetroleman.Employ employ, boolean select) {
        tv_name.setText(employ.name);
        tv_no.setText(employ.code);
        tv_dept.setText(employ.deptName);
        if (select == false) {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        } else {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        }
    }

    /**
     * The Boolean is unboxed in the if test, so passing null throws a NullPointerException.
     */
    public void setSelectRadio(Boolean select) {
        if (select) {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        } else {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        }
        bolSelected = select;
    }

    public void changeSelectRadio() {
        // The flag is flipped first and the icon is drawn from the new value, so two calls restore
        // both the flag and the icon.
        bolSelected = !bolSelected;
        if (bolSelected) {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        } else {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        }
    }
}
