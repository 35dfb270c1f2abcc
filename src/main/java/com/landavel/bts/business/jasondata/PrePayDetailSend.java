/*
 * Request with userId and the prePaymentId to look up.
 */
package com.landavel.bts.business.jasondata;

public class PrePayDetailSend extends JsondataSend {
    public String userId;
    public long prePaymentId;
}
