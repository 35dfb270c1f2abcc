/*
 * Shows one local picture file as a list row: each constructor inflates view_localpic_item into
 * this frame, binds the child views with xUtils injection and then wires the click handlers. Taps
 * on the delete and rename areas are passed to callbacks that the owner registers. Taps on the
 * expander show or hide the operation row and swap the arrow icon. The owner fills the row through
 * refreshContent or setFileName, can collapse it with hiddenOperate, and reads the shown name back
 * with getFileName.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LocalPicItemView extends FrameLayout {

    @ViewInject(R.id.rl_delete)
    RelativeLayout rl_delete;

    @ViewInject(R.id.rl_rename)
    RelativeLayout rl_rename;

    @ViewInject(R.id.tv_localpic_filename)
    TextView tv_localpic_filename;

    @ViewInject(R.id.tv_numandsize)
    TextView tv_numandsize;

    @ViewInject(R.id.fl_show_down)
    FrameLayout fl_show_down;

    @ViewInject(R.id.ll_localpic_operate)
    LinearLayout ll_localpic_operate;

    @ViewInject(R.id.iv_localpic_down)
    ImageView iv_localpic_down;

    private Context mContext;

    public LocalPicItemView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public LocalPicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LocalPicItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context, attrs);
    }

    /**
     * Called by every constructor. With attachToRoot true, inflate returns this view, so injection
     * scans the whole inflated subtree. The order matters: the injected fields stay null until
     * x.view().inject fills them, and initEvent dereferences them.
     */
    public void init(Context context, AttributeSet attrs){
        this.mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_localpic_item, this, true);

        x.view().inject(v);

        initEvent();

    }

    private void initEvent(){

        // The callback field is read at click time, not when the listener is set, so a callback
        // registered after construction still works. While it is null, the tap is ignored.
        rl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (icallBack != null){
                    icallBack.onDeleteClick();
                }
            }
        });

        rl_rename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iRenameCallback != null){
                    iRenameCallback.onRename();
                }
            }
        });

        fl_show_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown is true only when the row and all its ancestors are visible. An expanded
                // row toggles to GONE with the down arrow, and a collapsed one toggles to VISIBLE
                // with the up arrow.
                if (ll_localpic_operate.isShown()){
                    ll_localpic_operate.setVisibility(GONE);
                    iv_localpic_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_localpic_down));
                }else {
                    ll_localpic_operate.setVisibility(VISIBLE);
                    iv_localpic_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_localpic_up));
                }
            }
        });

    }

    /**
     * Both texts are shown as given. sizeInfo must already be formatted by the caller, because
     * nothing here builds it from numbers.
     */
    public void refreshContent(String filename, String sizeInfo){
        tv_localpic_filename.setText(filename);
        tv_numandsize.setText(sizeInfo);
    }

    // 监听事件
    public interface IButtonCallback {
        void onDeleteClick();
    }
    /**
     * Holds one listener only; a later setOnClickCallBack replaces the earlier one.
     * setOnRenameCallBack works the same way.
     */
    IButtonCallback icallBack = null;
    public void setOnClickCallBack(IButtonCallback back) {
        icallBack = back;
    }

    public interface IRenameCallback{
        void onRename();
    }
    IRenameCallback iRenameCallback = null;
    public void setOnRenameCallBack(IRenameCallback callback) {
        iRenameCallback = callback;
    }

    public void setFileName(String filename){
        tv_localpic_filename.setText(filename);
    }

    /**
     * Forces the same collapsed state as the expander's collapse branch, whatever the current
     * state, so calling it on a collapsed row changes nothing visible.
     */
    public void hiddenOperate(){
        ll_localpic_operate.setVisibility(GONE);
        iv_localpic_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_localpic_down));
    }

    /**
     * Reads the label back, so it returns the latest value passed to refreshContent or
     * setFileName.
     */
    public String getFileName() {
        return tv_localpic_filename.getText().toString();
    }
}
