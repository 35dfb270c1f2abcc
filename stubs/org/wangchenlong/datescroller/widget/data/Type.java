// Replacement for the DateScroller library: what the date dialog picks.
package org.wangchenlong.datescroller.widget.data;

/**
 * Only one value here; the library's Type also offers others, such as YEAR_MONTH.
 */
public enum Type { YEAR_MONTH_DAY }
