// Replacement for the DateScroller library: the chosen date range (start of the first day, end of the last day, in ms).
package org.wangchenlong.datescroller.widget.listener;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;

public interface OnDateSetListener {
    void onDateSet(DateScrollerDialog dialog, long startTime, long endTime);
}
