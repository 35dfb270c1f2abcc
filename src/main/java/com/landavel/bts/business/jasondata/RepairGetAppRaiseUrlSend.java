/*
 * Request for the url tied to repairId, sent with userId.
 */
package com.landavel.bts.business.jasondata;

public class RepairGetAppRaiseUrlSend extends JsondataSend {
    /**
     * userId : 1
     * repairId : 1
     */

    public String userId;
    public long repairId;
}
