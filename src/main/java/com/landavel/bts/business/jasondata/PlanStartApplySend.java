/*
 * Request carrying userId, planStepId, a remark, and a time as a long.
 */
package com.landavel.bts.business.jasondata;

public class PlanStartApplySend extends JsondataSend {
    public String userId;
    public long planStepId;
    public String remark;
    public long time;
}
