/*
 * Request with userId, custId, custType, start and count.
 */
package com.landavel.bts.business.jasondata;

public class PrePaymentListSend extends JsondataSend {
    public String userId;
    public long custId;
    public int custType;
    public int start;
    public int count;
}
