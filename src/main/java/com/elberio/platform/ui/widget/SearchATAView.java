/*
 * Assembles a search bar in code: a rounded white box that holds the EditText and a hidden clear
 * glyph, followed by a search text button. Three paths lead to the listeners. Every text change
 * updates the clear glyph and calls onQueryTextChange. The search button, the keyboard search
 * action and a hardware Enter press all go through submit, which sends the current text to
 * onQueryTextSubmit. The clear glyph empties the text and then calls onClose. Both listeners are
 * optional, and the boolean results of their methods are ignored.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索栏：输入框、清除键、搜索键。
 * 点搜索键或键盘上的搜索回调 OnQueryTextListener.onQueryTextSubmit，文字变化回调 onQueryTextChange；
 * 点清除键清空文字后回调 OnCloseListener.onClose。
 */
public class SearchATAView extends LinearLayout {

    private EditText et_search;
    private TextView tv_clear;

    private OnQueryTextListener onQueryTextListener;
    private OnCloseListener onCloseListener;

    public SearchATAView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 8 dp is the base spacing, and the inner paddings use half or double of it.
        int pad = ATAAttrs.dp(context, 8);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.parseColor("#F2F2F2"));

        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ATAAttrs.dp(context, 4));
        box.setBackground(bg);
        // Weight 1 gives the box all the width left over after the search button.
        addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        et_search = new EditText(context);
        et_search.setBackground(null);
        et_search.setSingleLine(true);
        et_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        et_search.setPadding(pad, pad / 2, pad, pad / 2);
        // Shows a search key on the soft keyboard, which arrives in the editor listener below as
        // IME_ACTION_SEARCH.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        CharSequence hint = ATAAttrs.read(context, attrs)[1];
        // Defaults the hint to "搜索" when the attribute array has none at index 1.
        et_search.setHint(hint != null ? hint : "搜索");
        box.addView(et_search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tv_clear = new TextView(context);
        tv_clear.setText("×");
        tv_clear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_clear.setTextColor(Color.GRAY);
        tv_clear.setPadding(pad, 0, pad, 0);
        // Starts hidden because the field starts empty; the text watcher shows it once the field
        // has text.
        tv_clear.setVisibility(GONE);
        box.addView(tv_clear);

        TextView tv_search = new TextView(context);
        tv_search.setText("搜索");
        tv_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_search.setTextColor(Color.parseColor("#2C8CF4"));
        tv_search.setPadding(pad * 2, pad, pad, pad);
        addView(tv_search);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every edit, including the setText calls made by setSearchviewText and
                // the clear glyph. Clearing therefore first reports onQueryTextChange with an
                // empty string and only then calls onClose.
                tv_clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key-down. The event can
                // be null, hence the null check, and requiring ACTION_DOWN keeps the matching
                // key-up from submitting a second time.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submit();
                    // Returning true consumes the action, so the default editor handling does not
                    // also run.
                    return true;
                }
                // Any other action is left to the default editor handling.
                return false;
            }
        });
        tv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers the watcher, which hides this glyph again.
                et_search.setText("");
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
    }

    private void submit() {
        if (onQueryTextListener != null) {
            // Submits whatever is in the field, including an empty string, since no trimming or
            // empty check is done here.
            onQueryTextListener.onQueryTextSubmit(getSearchviewText());
        }
    }

    public void setOnQueryBtnClickListener(OnQueryTextListener onQueryTextListener) {
        this.onQueryTextListener = onQueryTextListener;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public String getSearchviewText() {
        return et_search.getText().toString();
    }

    public void setSearchviewText(String text) {
        // Also fires onQueryTextChange through the watcher whenever a listener is set.
        et_search.setText(text);
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }
}
