/*
 * JsondataSend subclass carrying only a user id string and a long paymentId.
 */
package com.landavel.bts.business.jasondata;

public class PaymentDeleteSend extends JsondataSend {
    /**
     * userId,paymentId
     */
    public String userId;
    public long paymentId;
}
