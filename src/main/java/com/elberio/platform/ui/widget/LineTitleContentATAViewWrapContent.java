/*
 * A title-and-value row built on the wrapcontent layout and configured through the same XML
 * attributes as LineTitleContentATAView. The value lives in an EditText and a read-only TextView
 * kept in step by setEt_content. getContainer and getContainerForTelNo hide the EditText, show the
 * TextView and icon, and return the row layout, while getEt_content reads back from the EditText.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.R;

public class LineTitleContentATAViewWrapContent extends FrameLayout {

    LinearLayout ll_line;
    TextView tv_title;
    TextView tv_content;
    EditText et_content;
    View vw_lineunderinfo;
    ImageView iv_daohang;

    private Object objEtContent;

    public LineTitleContentATAViewWrapContent(Context context) {
        super(context);
        init(context, null);
    }

    public LineTitleContentATAViewWrapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineTitleContentATAViewWrapContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context)
                .inflate(R.layout.ata_view_line_titlecontent_new_wrapcontent, this, true);

        ll_line = findViewById(R.id.ll_line);
        tv_title = findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        vw_lineunderinfo = findViewById(R.id.vw_lineunderinfo);
        iv_daohang = findViewById(R.id.iv_daohang);
        if (attrs != null) {
            // Uses the LineTitleContentATAView styleable, so this class accepts exactly that
            // attribute set in XML.
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LineTitleContentATAView);
            // Checked with hasValue so a missing attribute leaves the inflated background in
            // place.
            if (mTypedArray.hasValue(R.styleable.LineTitleContentATAView_line_background))
                ll_line.setBackgroundColor(mTypedArray.getColor(R.styleable.LineTitleContentATAView_line_background, 0));
            // Dimensions come back as pixels and are set with COMPLEX_UNIT_PX; without the
            // attribute the text is 30px.
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mTypedArray.getDimensionPixelSize(R.styleable.LineTitleContentATAView_title_size, 30));
            tv_title.setTextColor(mTypedArray.getColor(R.styleable.LineTitleContentATAView_title_color, tv_title.getCurrentTextColor()));
            tv_title.setText(mTypedArray.getText(R.styleable.LineTitleContentATAView_title_text));
            et_content.setEnabled(mTypedArray.getBoolean(R.styleable.LineTitleContentATAView_content_editenable, false));
            et_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mTypedArray.getDimensionPixelSize(R.styleable.LineTitleContentATAView_content_size, 30));
            et_content.setTextColor(mTypedArray.getColor(R.styleable.LineTitleContentATAView_content_color, et_content.getCurrentTextColor()));
            et_content.setText(mTypedArray.getText(R.styleable.LineTitleContentATAView_content_text));
            // Overrides the setEnabled call above; when content_editenable is absent its default
            // true applies, so the field is enabled.
            et_content.setEnabled(mTypedArray.getBoolean(R.styleable.LineTitleContentATAView_content_editenable, true));
            // Both conditions must hold before the underline is recolored; show set to false
            // leaves the view visible with its layout color.
            if (mTypedArray.getBoolean(R.styleable.LineTitleContentATAView_lineunderinfo_show, true)
                    && mTypedArray.hasValue(R.styleable.LineTitleContentATAView_lineunderinfo_background)) {
                vw_lineunderinfo.setBackgroundColor(mTypedArray.getColor(R.styleable.LineTitleContentATAView_lineunderinfo_background, 0));
            }
        }
    }

    public void setTv_title(CharSequence charSequence) {
        tv_title.setText(charSequence);
    }

    public void setTv_title(String charSequence) {
        tv_title.setText(charSequence);
    }

    /**
     * Fills both content views and makes the EditText selectable but not typable, so a later
     * getEt_content returns this string.
     */
    public void setEt_content(String content) {
        et_content.setText(content);

        tv_content.setText(content);
        et_content.setEnabled(true); // 设置可用(显示)
        et_content.setKeyListener(null); // 不显示键盘
        et_content.setTextIsSelectable(true); // 设置长按选中
        tv_content.setTextIsSelectable(true); // 设置长按选中
    }

    /**
     * Returns whatever the EditText holds, which can be user input when content_editenable left it
     * editable and setEt_content was never called.
     */
    public String getEt_content() {
        return et_content.getText().toString();
    }

    /**
     * Each call puts the row into display mode before returning ll_line, the layout wrapping the
     * whole row.
     */
    public LinearLayout getContainer() {
        iv_daohang.setVisibility(VISIBLE);
        et_content.setVisibility(GONE);
        tv_content.setVisibility(VISIBLE);
        return ll_line;
    }

    /**
     * A null bitmap clears the icon while still making the icon view visible.
     */
    public LinearLayout getContainerForTelNo(Bitmap icon) {
        iv_daohang.setImageBitmap(icon);
        iv_daohang.setVisibility(VISIBLE);
        et_content.setVisibility(GONE);
        tv_content.setVisibility(VISIBLE);
        return ll_line;
    }

    /**
     * Leaves the text untouched; only the selectable flag varies, and the EditText has no key
     * listener afterwards.
     */
    public void setTextIsSelecter(boolean bb) {
        et_content.setEnabled(true); // 设置可用(显示)
        et_content.setKeyListener(null); // 不显示键盘
        et_content.setTextIsSelectable(bb); // 设置长按选中
        tv_content.setTextIsSelectable(bb); // 设置长按选中
    }
}
