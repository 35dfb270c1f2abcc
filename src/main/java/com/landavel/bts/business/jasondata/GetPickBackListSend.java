/*
 * Holds a keyword, status, optional time range and paging values; the boxed Long bounds may be
 * left null.
 */
package com.landavel.bts.business.jasondata;

public class GetPickBackListSend extends JsondataSend {
    public String userId;
    public String key;
    public int status;
    public Long startTime;
    public Long endTime;
    public int start;
    public int count;
}
