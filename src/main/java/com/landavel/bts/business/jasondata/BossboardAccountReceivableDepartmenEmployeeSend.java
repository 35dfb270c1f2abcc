/*
 * Request payload with an id, type, paging start and count, and a time range selector.
 */
package com.landavel.bts.business.jasondata;

public class BossboardAccountReceivableDepartmenEmployeeSend extends JsondataSend {
    public String userId;
    public int id;
    public int type;
    public int start;
    public int count;
    public int timeType;
}
