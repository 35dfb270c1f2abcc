/*
 * JsondataSend subclass with user id, key, start and count, custType, custId, repairId, type, a
 * startTime to endTime range and orgCode.
 */
package com.landavel.bts.business.jasondata;

public class PaymentfromListGetSend extends JsondataSend {

    public String userId;

    public String key;

    public int start;

    public int count;
    public int custType;
    public long custId;
    public long repairId;
    public String type;
    public long startTime;
    public long endTime;
    public long orgCode;

}
