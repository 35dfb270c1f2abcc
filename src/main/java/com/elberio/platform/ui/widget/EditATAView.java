/*
 * Wraps a single-line EditText in a FrameLayout so a layout can place one text field whose hint is
 * index 1 of the array ATAAttrs.read returns. Callers read and write the text only through
 * getEditText and setEditText.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 输入框；提示可在布局里用 android:hint 写
 */
public class EditATAView extends FrameLayout {

    EditText et_text;

    public EditATAView(Context context) {
        super(context);
        init(context, null);
    }

    public EditATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        et_text = new EditText(context);
        et_text.setSingleLine(true);
        et_text.setHint(ATAAttrs.read(context, attrs)[1]);
        addView(et_text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEditText(String text) {
        et_text.setText(text);
        // Moves the cursor to the end of the new text, so after setEditText("abc") typing
        // continues at position 3.
        et_text.setSelection(et_text.length());
    }

    public String getEditText() {
        return et_text.getText().toString();
    }
}
