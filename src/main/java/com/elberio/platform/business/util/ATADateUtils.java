/*
 * Formats and parses dates with SimpleDateFormat patterns in the default locale and zone, and
 * computes a day's midnight in milliseconds.
 */
package com.elberio.platform.business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，格式串同 SimpleDateFormat
 */
public class ATADateUtils {

    public static String getStrTime(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String getCurrentTime(String format) {
        return getStrTime(new Date(), format);
    }

    /**
     * 按格式解析为毫秒，解析失败返回0
     */
    public static long str2long(String str, String format) {
        try {
            // A null string or pattern raises NullPointerException, which is caught together with
            // parse failures, so both return 0.
            return new SimpleDateFormat(format).parse(str).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long getDateLongs(Date date) {
        return date.getTime();
    }

    /**
     * 所在日的0点（毫秒）
     */
    public static long getDateStartLongs(Calendar calendar) {
        // The clone leaves the caller's calendar unchanged. Midnight is taken in that calendar's
        // time zone, so 15:42 on a day becomes 00:00:00.000 of the same day.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getTodayZero() {
        return getDateStartLongs(Calendar.getInstance());
    }
}
