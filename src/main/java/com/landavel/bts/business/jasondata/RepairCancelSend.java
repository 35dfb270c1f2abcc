/*
 * Request body for cancelling a repair, holding the repair id and the user.
 */
package com.landavel.bts.business.jasondata;

public class RepairCancelSend extends JsondataSend {
    public long repairId;
    public String userId;
}
