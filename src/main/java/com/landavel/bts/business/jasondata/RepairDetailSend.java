/*
 * Request carrying userId and the repairId of the order to fetch.
 */
package com.landavel.bts.business.jasondata;

public class RepairDetailSend extends JsondataSend {
    /**
     * repairId : 0
     */

    public String userId;
    public long repairId;
}
