/*
 * Request body for a repair's appraisal detail, naming the user and the repair.
 */
package com.landavel.bts.business.jasondata;

public class RepairAppRaiseDetailSend extends JsondataSend {
    public String userId;
    public long repairId;

}
