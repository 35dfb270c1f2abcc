/*
 * JsondataSend subclass with user id, paymentId, and a paymentType that starts at 0.
 */
package com.landavel.bts.business.jasondata;

public class PayDetailSend extends JsondataSend {

    public String userId;
    public long paymentId;
    public int paymentType = 0;
}
