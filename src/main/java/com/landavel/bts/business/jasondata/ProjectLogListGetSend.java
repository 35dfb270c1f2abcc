/*
 * Request filters for log lists: type code, customer, user ids as one string, key, start and
 * count.
 */
package com.landavel.bts.business.jasondata;

public class ProjectLogListGetSend extends JsondataSend {

    public String userId;
    public String typeCode;

    public long custId;
    public String filterUserIds;
    public String key;
    public int start;
    public int count;
}
