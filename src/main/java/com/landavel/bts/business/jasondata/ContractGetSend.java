/*
 * Query for a contract list, filtered by time range and time type, user ids, type, department, a
 * search key and the isMy flag (default false), with start and count values.
 */
package com.landavel.bts.business.jasondata;

public class ContractGetSend extends JsondataSend {

    public boolean isMy = false;
    public long beginTime;
    public long endTime;
    public int timeType;
    public String filterUserIds;
    public String type;
    public int deptId;
    public String userId;
    public String key;
    public int count;
    public int start;

}
