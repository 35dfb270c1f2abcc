/*
 * Request for the addresses of customer custId, sent with userId.
 */
package com.landavel.bts.business.jasondata;

public class RepairGetCustAddrSend extends JsondataSend {
    /**
     * userId : 3
     * custId : 1
     */

    public String userId;
    public long custId;
}
