/*
 * Builds a read-only row in code: a title, a right-aligned content text, an arrow glyph and a
 * divider. The title and hint come from indexes 0 and 1 of the ATAAttrs.read array. Content is
 * shown, not typed; callers set it with setTv_content and read it back as a CharSequence or a
 * String. The remaining setters restyle the content or hide the arrow and the divider
 * independently of each other.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行显示：左边标题，右边内容（只显示，点整行去选择），最右一个箭头，底下一条分隔线。
 * 标题、提示可在布局里用 android:text、android:hint 写。
 */
public class LineShowCommonATAView extends LinearLayout {

    TextView tv_title;
    TextView tv_content;
    TextView tv_arrow;
    View vw_line;

    public LineShowCommonATAView(Context context) {
        super(context);
        init(context, null);
    }

    public LineShowCommonATAView(Context context, AttributeSet attrs) {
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

        tv_content = new TextView(context);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_content.setTextColor(Color.parseColor("#666666"));
        tv_content.setHintTextColor(Color.parseColor("#BBBBBB"));
        tv_content.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tv_content.setPadding(pad, pad / 2, 0, pad / 2);
        // Unlike the edit row, no default hint is applied here, so a null entry leaves the empty
        // content blank.
        tv_content.setHint(texts[1]);
        // Zero width with weight 1 lets the content fill the space between the title and the
        // arrow, and END gravity keeps short text next to the arrow.
        row.addView(tv_content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tv_arrow = new TextView(context);
        tv_arrow.setText("›");
        tv_arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv_arrow.setTextColor(Color.parseColor("#BBBBBB"));
        tv_arrow.setPadding(pad / 2, 0, 0, 0);
        row.addView(tv_arrow);

        vw_line = new View(context);
        vw_line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The height is one pixel, not dp, at every screen density.
        addView(vw_line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setTv_title(CharSequence title) {
        tv_title.setText(title);
    }

    public void setTv_content(CharSequence content) {
        tv_content.setText(content);
    }

    public CharSequence getTv_Content() {
        return tv_content.getText();
    }

    public String getTv_ContentForStr() {
        return tv_content.getText().toString();
    }

    /**
     * 内容为空时显示的提示
     */
    public void settv_EtHint(String hint) {
        tv_content.setHint(hint);
    }

    public void setTv_contentColor(int color) {
        tv_content.setTextColor(color);
    }

    public void setTv_contentLines(int lines) {
        // Caps the content at the given number of lines; longer text is cut off instead of making
        // the row taller.
        tv_content.setMaxLines(lines);
    }

    public void setShowArrow(boolean show) {
        // Chooses only between VISIBLE and GONE; setArrowStatus with INVISIBLE keeps the arrow's
        // space while hiding it.
        tv_arrow.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 箭头的可见性：View.VISIBLE / INVISIBLE / GONE
     */
    public void setArrowStatus(int visibility) {
        tv_arrow.setVisibility(visibility);
    }

    public void setLineHiden() {
        // GONE removes the divider's one-pixel height from the layout as well as hiding it.
        vw_line.setVisibility(GONE);
    }
}
