/*
 * Combines an opinion text field, an attachment image grid and cancel/OK buttons into one dialog
 * body. The grid is built in code and added to ll_file. Its add tap is forwarded as onSelectFile,
 * so the host can pick a file and push the result back through setImages. On OK the text must be
 * non-empty unless setEditCanBeNull(true) was called; the text and the grid's current image list
 * are then delivered together through onOKClick.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landavel.bts.R;
import com.landavel.bts.R.id;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogRemakeFileView extends FrameLayout {
    @ViewInject(id.btn_cancel)
    Button btn_cancel;
    @ViewInject(id.btn_ok)
    Button btn_ok;
    @ViewInject(id.ll_file)
    LinearLayout ll_file;
    @ViewInject(id.et_opinion)
    EditText et_opinion;
    Context mContext;
    /**
     * False by default, so OK refuses empty text until setEditCanBeNull(true) is called.
     */
    private boolean editCanBeNull = false;

    public DialogRemakeFileView(Context context) {
        super(context);
        init(context, null);
    }

    public DialogRemakeFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogRemakeFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_remake_file_signature, this, true);
        x.view().inject(view);

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(getContext());
        ArrayList<ImageIcon> tempDatums = new ArrayList<>();
        // Starts with an empty list; setImages later passes the same two true flags, so the
        // initial and later calls configure the grid alike.
        lineTextTitleAndImageIconGridView.showDatums(tempDatums , true,true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long imageIconRelationId) {
                // Only notifies the host; putting the chosen file into the grid is left to the
                // host, through setImages or the instance from
                // getLineTextTitleAndImageIconGridView.
                icallBack.onSelectFile();
            }

            @Override
            public void onLongClick(long imageIconRelationId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);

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
                    String opinion = et_opinion.getText().toString();
                    if (!editCanBeNull) {
                        if (opinion == null || opinion.length() == 0) {
                            // A null or empty custom message falls back to the built-in one; for
                            // example, after setEditCanNotBeNullAlertMsg("") the default text is
                            // shown.
                            Toast.makeText(context,
                                    editCanNotBeNullAlertMsg != null && editCanNotBeNullAlertMsg.length() > 0 ? editCanNotBeNullAlertMsg : "原因不能为空",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The image list is taken from the grid at tap time, so images supplied after
                    // construction are included alongside the opinion.
                    icallBack.onOKClick(opinion, lineTextTitleAndImageIconGridView.getImageIconResult());
                }
            }
        });
    }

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

    /**
     * Null by default, which selects the built-in toast text.
     */
    private String editCanNotBeNullAlertMsg = null;

    public void setEditCanNotBeNullAlertMsg(String msg) {
        this.editCanNotBeNullAlertMsg = msg;
    }

    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    public void setImages(ArrayList<ImageIcon> images) {
        lineTextTitleAndImageIconGridView.showDatums(images, true, true);
    }

    /**
     * Gives callers the same grid instance that OK reads its image list from.
     */
    public LineTextTitleAndImageIconGridView getLineTextTitleAndImageIconGridView() {
        return lineTextTitleAndImageIconGridView;
    }

    public interface IButtonCallback {
        void onOKClick(String opinion, ArrayList<ImageIcon> imageIcons);

        void onCancelClick();

        void onSelectFile();

    }
}
