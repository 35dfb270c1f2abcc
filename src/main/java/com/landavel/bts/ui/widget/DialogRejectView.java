/*
 * Inflates a layout with an opinion text field and two buttons, binds them through xUtils
 * annotation injection, and forwards button taps to one registered IButtonCallback. Cancel is
 * passed straight through. OK reads the text and, unless empty text was allowed with
 * setEditCanBeNull(true), stops with a toast when the text is empty. Without a callback set,
 * neither button does anything.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.landavel.bts.R;
import com.landavel.bts.R.id;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogRejectView extends FrameLayout {
    @ViewInject(id.btn_cancel)
    Button btn_cancel;
    @ViewInject(id.btn_ok)
    Button btn_ok;
    @ViewInject(id.et_opinion)
    EditText et_opinion;
    Context mContext;
    /**
     * Defaults to false, so an empty opinion is rejected until setEditCanBeNull(true) is called.
     */
    private boolean editCanBeNull = false;

    public DialogRejectView(Context context) {
        super(context);
        init(context, null);
    }

    public DialogRejectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogRejectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_reject, this, true);
        // Injection must follow the inflate with attachToRoot true, since the annotated fields are
        // looked up in the inflated tree; before it they are null and the listener setup below
        // would throw.
        x.view().inject(view);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onCancelClick();
                }
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    // The text is read at tap time, so anything typed after construction is
                    // included; it is not trimmed, so a single space counts as non-empty and
                    // passes the check.
                    String opinion = et_opinion.getText().toString();
                    if (!editCanBeNull) {
                        if (opinion == null || opinion.length() == 0) {
                            Toast.makeText(context, "原因不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    icallBack.onOKClick(opinion);
                }
            }
        });
    }

    /**
     * Shared by both listeners and read at click time, so it may be set or replaced at any point
     * after construction.
     */
    IButtonCallback icallBack = null;

    public void setOnClickCallBack(IButtonCallback icallBack) {
        this.icallBack = icallBack;
    }

    public void setEditViewHint(String hint) {
        et_opinion.setHint(hint);
    }


    public void setEditCanBeNull(boolean editCanBeNull) {
        this.editCanBeNull = editCanBeNull;
    }

    public interface IButtonCallback {
        void onOKClick(String opinion);

        void onCancelClick();
    }
}
