/*
 * Shows one pay-step row with a name, a time point, an amount and a delete area. The layout is
 * inflated and injected during construction, and setPayStepInfo fills the three text fields. A tap
 * on the delete area goes to the IPayStepCallback last set through setOnClickCallBack, and is
 * dropped if none was set.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePayStepDetailView extends FrameLayout {

    @ViewInject(R.id.tudav_name)
    TextUpDownATAView tudav_name;

    @ViewInject(R.id.tudav_time)
    TextUpDownATAView tudav_time;

    @ViewInject(R.id.tudav_money)
    TextUpDownATAView tudav_money;

    @ViewInject(R.id.ll_paystepdelete)
    LinearLayout ll_paystepdelete;


    /**
     * Null until setOnClickCallBack is called. The delete listener checks it on each tap, so the
     * callback can be registered or replaced after construction.
     */
    IPayStepCallback icallBack = null;

    public LinePayStepDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePayStepDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LinePayStepDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }


    private void init(final Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_paystep_detail, this, true);
        // Injection has to follow inflation, because xUtils fills the annotated fields by finding
        // their ids inside the inflated tree. If the order were reversed, the listener below would
        // be set on a null field.
        x.view().inject(view);

        ll_paystepdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onDeleteClick();
                }
            }
        });

    }

    /**
     * Writes the three strings exactly as given, with no formatting or null handling of its own.
     */
    public void setPayStepInfo(String step, String timePoint, String money) {
        tudav_name.setTv_content(step);
        tudav_time.setTv_content(timePoint);
        tudav_money.setTv_content(money);
    }


    public void setOnClickCallBack(IPayStepCallback callBack) {
        this.icallBack = callBack;
    }

    public interface IPayStepCallback {
        void onDeleteClick();
    }
}
