/*
 * Request payload with type, search key, user id, paging start and count, and a time range
 * selector.
 */
package com.landavel.bts.business.jasondata;

public class BossboardAccountReceivableSend extends JsondataSend {
    public int type;
    public String key;
    public String userId;
    public int start;
    public int count;
    public int timeType;
}
