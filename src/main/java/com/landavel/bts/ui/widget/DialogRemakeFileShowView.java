/*
 * Shows an explanation text and a grid of example images, with the grid built in code and appended
 * to the ll_file container of the inflated layout. The grid starts with an empty list and is
 * refilled through setImages; both calls pass false, false to showDatums. A tap on the grid's add
 * item is forwarded to the callback's onSelectFile, and its long-press is ignored. Of the
 * IButtonCallback methods, only onSelectFile is called here.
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
import com.landavel.bts.R.id;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogRemakeFileShowView extends FrameLayout {
    @ViewInject(id.ll_file)
    LinearLayout ll_file;
    @ViewInject(id.tv_explain)
    TextView tv_explain;
    Context mContext;


    public DialogRemakeFileShowView(Context context) {
        super(context);
        init(context, null);
    }

    public DialogRemakeFileShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogRemakeFileShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_remake_file_show, this, true);
        x.view().inject(view);

        // The grid is created after injection so that ll_file already exists to receive it;
        // getContext() returns the context passed to the constructor.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(getContext());
        ArrayList<ImageIcon> tempDatums = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(tempDatums, false, false);
        lineTextTitleAndImageIconGridView.setTitle("示例图片");
        // Four images per row, set only here; the attachment view in DialogRemakeFileView keeps
        // the grid's own column setting.
        lineTextTitleAndImageIconGridView.setNumColumns(4);
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long imageIconRelationId) {
                // icallBack is read at tap time, so setOnClickCallBack has to be called before the
                // user can reach the add item.
                icallBack.onSelectFile();
            }

            @Override
            public void onLongClick(long imageIconRelationId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }

    IButtonCallback icallBack = null;

    public void setOnClickCallBack(IButtonCallback icallBack) {
        this.icallBack = icallBack;
    }

    public void setTv_Text(String str) {
        tv_explain.setText(str);
    }

    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * Hands the list to the grid with the same false, false flags used at construction, replacing
     * the empty list shown until then.
     */
    public void setImages(ArrayList<ImageIcon> images) {
        lineTextTitleAndImageIconGridView.showDatums(images, false, false);
    }

    public interface IButtonCallback {
        void onOKClick(String opinion, ArrayList<ImageIcon> imageIcons);

        void onCancelClick();

        void onSelectFile();
    }
}
