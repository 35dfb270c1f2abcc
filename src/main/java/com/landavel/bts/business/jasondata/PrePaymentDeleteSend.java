/*
 * Request with userId and the prePaymentId to delete.
 */
package com.landavel.bts.business.jasondata;

public class PrePaymentDeleteSend extends JsondataSend {
    public String userId;
    public long prePaymentId;
}
