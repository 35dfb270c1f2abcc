/*
 * Request naming, by repairId, the order whose detail userId wants.
 */
package com.landavel.bts.business.jasondata;

public class RepairDetailNewSend extends JsondataSend {
    /**
     * repairId : 0
     */

    public String userId;
    public long repairId;
}
