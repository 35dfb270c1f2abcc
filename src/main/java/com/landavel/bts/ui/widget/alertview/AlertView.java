/*
 * Builds a dialog wholly in code: an optional title and message, a container for extra views, and
 * one row of equal-width buttons. The constructor does all layout and click wiring, numbering
 * buttons as it adds them. addExtView, setCancelable and setOnDismissListener may then be chained.
 * show comes last and sizes the window. Button clicks only report to the listener; the dialog
 * stays open until dismiss is called.
 */
package com.landavel.bts.ui.widget.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框: 标题、内容、可加入的自定义视图, 底部一排按钮。
 * 按钮顺序为 cancel、destructive(红色)、others; 点击 cancel 回调 position -1, 其余按 destructive、others 的顺序从 0 起。
 */
public class AlertView {
    public enum Style {
        Alert
    }

    private final Dialog dialog;
    private final LinearLayout extContainer;
    /**
     * Read only when the dialog closes, so it may be set at any time before dismissal.
     */
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView tv = text(context, title, 18, Color.BLACK);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            // When a message follows, the bottom padding shrinks to a third so title and message
            // sit close together.
            tv.setPadding(pad, pad, pad, msg == null ? 0 : pad / 3);
            root.addView(tv);
        }
        if (msg != null) {
            TextView tv = text(context, msg, 15, Color.DKGRAY);
            // Without a title, the message takes the top padding itself.
            tv.setPadding(pad, title == null ? pad : 0, pad, pad);
            root.addView(tv);
        }
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        // Added between the message and the buttons even when empty, so views from addExtView land
        // above the buttons.
        root.addView(extContainer);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, pad / 3, 0, 0);
        root.addView(buttons);
        if (cancel != null) {
            addButton(buttons, text(context, cancel, 17, 0xFF007AFF), -1, onItemClickListener, pad);
        }
        // One counter for destructive and others. With destructive ["Delete"] and others
        // ["A","B"], the positions are 0, 1, 2; cancel is always -1.
        int position = 0;
        if (destructive != null) {
            for (String s : destructive) {
                addButton(buttons, text(context, s, 17, 0xFFFF3B30), position++, onItemClickListener, pad);
            }
        }
        if (others != null) {
            for (String s : others) {
                addButton(buttons, text(context, s, 17, 0xFF007AFF), position++, onItemClickListener, pad);
            }
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Not cancelable by default, so back and outside taps do nothing until
        // setCancelable(true).
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Passes this AlertView, not the Dialog, to the listener.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private static TextView text(Context context, String s, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void addButton(LinearLayout buttons, TextView tv, final int position,
                           final OnItemClickListener listener, int pad) {
        // Two thirds of pad above and below: pad 45 px gives 30 px.
        tv.setPadding(0, pad * 2 / 3, 0, pad * 2 / 3);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        // Zero width with weight 1 gives each button an equal share of the row.
        buttons.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public AlertView addExtView(View extView) {
        extContainer.addView(extView);
        return this;
    }

    /**
     * 点击外部或返回键是否关闭
     */
    public AlertView setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        // Back press and outside touch both follow the one flag.
        dialog.setCanceledOnTouchOutside(isCancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Set after show(). The width is 80% of screen width, truncated: 1080 px gives 864.
            window.setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
