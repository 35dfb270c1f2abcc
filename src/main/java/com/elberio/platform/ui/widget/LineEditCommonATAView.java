/*
 * Builds a titled input row in code. ATAAttrs supplies the row container, the title view and the
 * attribute texts, where index 0 of the read array is the title and index 1 is the hint. An
 * EditText then fills the rest of the row, and a divider is appended below it. The setters and
 * getters act directly on the title and edit fields, and the input-type helpers switch the
 * keyboard between decimal, signed decimal and phone entry.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;

/**
 * 一行输入：左边标题，右边输入框，底下一条分隔线。
 * 标题、提示可在布局里用 android:text、android:hint 写。
 */
public class LineEditCommonATAView extends LinearLayout {

    TextView tv_title;
    EditText et_content;

    public LineEditCommonATAView(Context context) {
        super(context);
        init(context, null);
    }

    public LineEditCommonATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        int pad = ATAAttrs.dp(context, 15);
        LinearLayout row = ATAAttrs.row(this);

        CharSequence[] texts = ATAAttrs.read(context, attrs);
        tv_title = ATAAttrs.title(context, texts[0]);
        row.addView(tv_title);

        et_content = new EditText(context);
        // Clearing the background removes the default EditText underline, which leaves the divider
        // as the row's only line.
        et_content.setBackground(null);
        et_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_content.setTextColor(Color.parseColor("#666666"));
        et_content.setHintTextColor(Color.parseColor("#BBBBBB"));
        et_content.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        et_content.setPadding(pad, pad / 2, 0, pad / 2);
        // Falls back to "请输入" when no hint was read, so the empty field always shows a prompt.
        et_content.setHint(texts[1] != null ? texts[1] : "请输入");
        // Zero width with weight 1 makes the field take all the width the title leaves, and END
        // gravity keeps the text against the right edge.
        row.addView(et_content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The height is 1 in pixels, not dp, so the divider stays one physical pixel thick on
        // every screen density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setTv_title(CharSequence title) {
        tv_title.setText(title);
    }

    public void setEt_content(String content) {
        et_content.setText(content);
    }

    public void setEt_content(double content) {
        // Formatting of the number is left to ATAStringUtils.format, and the result replaces any
        // current text.
        et_content.setText(ATAStringUtils.format(content));
    }

    public String getEt_ContentForStr() {
        return et_content.getText().toString();
    }

    public void setEt_hint(String hint) {
        et_content.setHint(hint);
    }

    /**
     * 可否输入（不可时变灰）
     */
    public void setEnable(boolean enable) {
        et_content.setEnabled(enable);
    }

    /**
     * 可否编辑（不可时不取焦点，样子不变）
     */
    public void setedit(boolean edit) {
        et_content.setFocusable(edit);
        et_content.setFocusableInTouchMode(edit);
    }

    public void setInputTypeNum() {
        // Allows digits and a decimal point but no minus sign; setInputTypeSignedNum adds the sign
        // flag for values that may be negative.
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void setInputTypeSignedNum() {
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    public void setInputTypePhone() {
        et_content.setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
