/*
 * A tab-style button that shows an icon and a title inflated from a layout. The caller fills it
 * through initBtnContent, can later rename it or resize its inner row, and can register a callback
 * that onClick forwards to.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ButtonCustomDetailView extends FrameLayout implements View.OnClickListener {
    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_customdetail)
    LinearLayout ll_customdetail;
    View view;
    /**
     * Set through setOnClickCallBack; while it is null, onClick does nothing.
     */
    IClickCallback icallBack =null;
    Context mContext;

    public ButtonCustomDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public ButtonCustomDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ButtonCustomDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is attached to this view, and injection then fills iv_icon, tv_title and
        // ll_customdetail from it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_clientmanager_tabbutton, this, true);
        x.view().inject(view);
    }

    /**
     * iconRes must name a drawable resource; call this after construction, once the injected views
     * exist.
     */
    public void initBtnContent(int iconRes, String title){
        iv_icon.setImageDrawable(getResources().getDrawable(iconRes));
        tv_title.setText(title);
    }

    public void changeTitle(String title){
        tv_title.setText(title);
    }

    /**
     * width is in pixels and replaces the inner row's layout width; the row needs existing layout
     * params, which it gets from its parent layout.
     */
    public void changeWidth(int width){
        ViewGroup.LayoutParams params = ll_customdetail.getLayoutParams();
        params.width = width;
        ll_customdetail.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if(icallBack != null){
            icallBack.onClick();
        }
    }

    public void setOnClickCallBack(IClickCallback iCallback){
        this.icallBack = iCallback;
    }

    public interface IClickCallback {
        public void onClick();
    }
}
