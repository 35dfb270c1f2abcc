/*
 * Holds a user id, a job id and the reason text for the rejection.
 */
package com.landavel.bts.business.jasondata;

public class RepairRejectSend extends JsondataSend {
    public String userId;
    public long repairId;
    public String remark;//拒绝原因
}
