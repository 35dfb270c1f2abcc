/*
 * Shows one payment step as a name, a date and an amount. setPaymentInfo formats the amount either
 * as a fixed sum or as a percentage of a price. The layout is inflated and injected in every
 * constructor, and setPriceNull can later overwrite the amount with a dash placeholder.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePayStepView extends FrameLayout {

    @ViewInject(R.id.tudav_name)
    TextUpDownATAView tudav_name;

    @ViewInject(R.id.tudav_time)
    TextUpDownATAView tudav_time;

    @ViewInject(R.id.tudav_money)
    TextUpDownATAView tudav_money;

    public LinePayStepView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePayStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LinePayStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }


    private void init(final Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_paystep, this, true);
        x.view().inject(view);
    }

    /**
     * requirementType and time must be non-null. The first is unboxed for the comparison and the
     * second is dereferenced by equals.
     */
    public void setPaymentInfo(Integer requirementType,String name, String time, String money, double price) {
        tudav_name.setTv_content(name);
        // "1970-01-01" is the placeholder for an unset date
        if (!time.equals("1970-01-01")) {
            tudav_time.setTv_content(time);
        } else {
            tudav_time.setTv_content("");
        }
        try {
            // Type 0 treats money as a plain sum. Any other type reads it as a percentage: money
            // "30%" with price 1000 gives 30*1000/100 = 300, shown as "30%(¥" plus
            // ATAStringUtils.format(300.0) plus ")".
            if(requirementType==0) {
                tudav_money.setTv_content("¥" + money);
            }else
            {
                tudav_money.setTv_content(money+"(¥"+ATAStringUtils.format( Double.parseDouble(money.replace("%",""))*price/100)+")");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void setPriceNull(){
        tudav_money.setTv_content("——");
    }

}
