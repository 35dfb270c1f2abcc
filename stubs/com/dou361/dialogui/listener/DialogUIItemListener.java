// Replacement for the DialogUI library: an entry of a list or sheet was chosen.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {
    public abstract void onItemClick(CharSequence text, int position);
}
