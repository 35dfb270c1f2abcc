/*
 * JsondataSend subclass with user id, int custId and custType, key, queryType, and start and
 * count.
 */
package com.landavel.bts.business.jasondata;

public class PartProductGetlistSend extends JsondataSend {
    public String userId;
    public int custId;
    public String key;
    public int start;
    public int count;
    public int queryType;
    public int custType;
}
