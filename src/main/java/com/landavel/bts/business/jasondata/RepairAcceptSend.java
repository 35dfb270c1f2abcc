/*
 * Request body for accepting a repair, holding the user and the repair id.
 */
package com.landavel.bts.business.jasondata;

public class RepairAcceptSend extends JsondataSend {
    public String userId;
    public long repairId;
}
