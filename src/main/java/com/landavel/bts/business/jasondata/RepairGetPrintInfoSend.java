/*
 * Request for print data of repairId, a boxed Long that may be null.
 */
package com.landavel.bts.business.jasondata;

public class RepairGetPrintInfoSend extends JsondataSend {

    /**
     * userId : 1
     * repairId : 1
     */

    public String userId;
    public Long repairId;
}
