// Replacement for the SwipeToLoadLayout library: pull-to-refresh callback.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
