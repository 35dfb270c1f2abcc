/*
 * Holds a user id, a job id and a remark for voiding the job.
 */
package com.landavel.bts.business.jasondata;

/**
 * 作废工单
 */

public class RepairWasteSend extends JsondataSend {
    public String userId;
    public long repairId;//工单ID
    public String remark;
}
