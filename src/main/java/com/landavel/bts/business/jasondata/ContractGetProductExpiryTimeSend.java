/*
 * Request body asking for a customer's product expiry times, with userId and custId.
 */
package com.landavel.bts.business.jasondata;

public class ContractGetProductExpiryTimeSend extends JsondataSend {
    public String userId;
    public long custId;
}
