/*
 * Request body asking for one contract's detail by its code, with userId and custId.
 */
package com.landavel.bts.business.jasondata;

public class ContractDetailSend extends JsondataSend {

    public String userId;
    public String code;
    public long custId;

}
