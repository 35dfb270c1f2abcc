/*
 * Request with userId, prePaymentId and a code string.
 */
package com.landavel.bts.business.jasondata;

public class PrePaymentDetailSend extends JsondataSend {
    public String userId;
    public long prePaymentId;
    public String code;
}
