/*
 * Builds a project log row by inflating its layout into this FrameLayout. xUtils injection then
 * binds the type, status, address, user, remark, icon, time, operation and photo grid views. All
 * three constructors route to the same init, which injects the views before loadView attaches
 * listeners to the edit and delete containers.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LineProjectLogDetailView extends FrameLayout {

    @ViewInject(R.id.tv_typeName)
    TextView tv_typeName;

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.tv_address)
    TextView tv_address;

    @ViewInject(R.id.tv_username)
    TextView tv_username;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;

    @ViewInject(R.id.tv_logTime)
    TextView tv_logTime;

    @ViewInject(R.id.ll_edit)
    LinearLayout ll_edit;

    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;

    @ViewInject(R.id.rl_ope)
    RelativeLayout rl_ope;


   @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;

    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;

    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();

    private Context mContext;

    private long projectLogId;

    public LineProjectLogDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public LineProjectLogDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LineProjectLogDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_project_listline_log, this, true);
        // Injection must follow inflation with attachToRoot true, because the annotated ids are
        // looked up inside the inflated tree. Reversing the order would leave every field null,
        // and loadView would fail.
        x.view().inject(view);

        loadView();
    }

    private void loadView() {

        ll_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


}
