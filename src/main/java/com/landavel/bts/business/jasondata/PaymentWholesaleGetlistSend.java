/*
 * JsondataSend subclass with user id, code, and a nullable boxed paymentId and paymentType.
 */
package com.landavel.bts.business.jasondata;

public class PaymentWholesaleGetlistSend extends JsondataSend {

    public String userId;

    public String code;
    public Long paymentId;
    public Integer paymentType;
}
