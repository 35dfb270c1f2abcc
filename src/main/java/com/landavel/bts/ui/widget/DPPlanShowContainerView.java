/*
 * A titled container whose body is filled by callers. The constructors inflate the layout and
 * inject the title and container views; refreshPlanShowContainer sets the title, and getContainer
 * exposes the inner layout so rows can be added to it.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DPPlanShowContainerView extends FrameLayout {


    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    Context mContext;

    public DPPlanShowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DPPlanShowContainerView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Attaches the container layout to this view and injects tv_title and ll_container; both stay
     * null until this runs.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view =
                LayoutInflater.from(context).inflate(R.layout.view_dispatch_plan_container, this, true);
        x.view().inject(view);

    }

    public DPPlanShowContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void refreshPlanShowContainer(String title) {
        tv_title.setText(title);
    }
    
    /**
     * Returns the injected layout itself, not a copy, so views added or removed by callers appear
     * in this view.
     */
    public LinearLayout getContainer(){
        return ll_container;
    }
}
