/*
 * Request body asking for contract products; it gives the customer as custId and the caller as
 * userId.
 */
package com.landavel.bts.business.jasondata;

public class ContractContractProductSend extends JsondataSend {
    public long custId;
    public String userId;
}
