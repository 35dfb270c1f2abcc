/*
 * Receives the clicked AlertView as Object and the button's position.
 */
package com.landavel.bts.ui.widget.alertview;

/**
 * AlertView 按钮点击: position 为 -1 是 cancel 按钮, 其余按 destructive、others 的顺序从 0 起
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
