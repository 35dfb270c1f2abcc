/*
 * Receives the dismissed AlertView, passed as Object.
 */
package com.landavel.bts.ui.widget.alertview;

/**
 * AlertView 关闭时回调
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
