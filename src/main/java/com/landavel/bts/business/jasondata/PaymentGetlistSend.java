/*
 * JsondataSend subclass carrying only a user id string and a long custId.
 */
package com.landavel.bts.business.jasondata;

public class PaymentGetlistSend extends JsondataSend {
    public String userId;

    /**
     * 客户，分经销商等
     */
    public long custId;
}
