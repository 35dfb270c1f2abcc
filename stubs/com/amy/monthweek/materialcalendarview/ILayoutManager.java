// Replacement for the MonthWeekMaterialCalendarView library: a list layout manager whose scrolling the calendar turns on (week mode) and off (month mode).
package com.amy.monthweek.materialcalendarview;

public interface ILayoutManager {
    void setScrollEnabled(boolean flag);
}
