/*
 * Request body for a reminder list, with function, time-range, status and key filters and paging
 * by start and count.
 */
package com.landavel.bts.business.jasondata;

public class ReminderGetSend extends JsondataSend {
    /**
     * Defaults to -1 rather than 0, while all other numeric fields here default to 0.
     */
    public long functionId=-1;
    public long endTime;
    public long startTime;
    public int status;
    public int start;
    public int count;
    public String key;
    public String userId;
}
