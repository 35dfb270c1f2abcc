package com.landavel.bts.business.jasondata;

/**
 * List query with key, start and count, plus a repairId that is boxed and can be left null.
 */
public class AfterReceiptGetListSend extends JsondataSend {
    public String userId;
    public String key;
    public Long repairId;
    public int start;
    public int count;
}
