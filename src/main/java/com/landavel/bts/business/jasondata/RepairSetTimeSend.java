/*
 * Holds a user id, a job id and the new time; every field except userId is a primitive.
 */
package com.landavel.bts.business.jasondata;

/**
 * 设置期望时间
 */

public class RepairSetTimeSend extends JsondataSend {
    public String userId;
    public long   repairId;//工单/维修工单
    public long   reqTime;//期望时间
}
