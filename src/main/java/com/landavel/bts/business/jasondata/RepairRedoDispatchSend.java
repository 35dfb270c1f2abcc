/*
 * Holds a job id and a remark, with a boxed reqTime that may stay null.
 */
package com.landavel.bts.business.jasondata;

/**
 * 重新派单
 */

public class RepairRedoDispatchSend extends JsondataSend {
    public String userId;
    public long repairId;
    public String remark;//立单描述
    public Long reqTime;//期望时间
}
