/*
 * Request to book a measurement for a customer, naming the measuring user, a time and a remark.
 */
package com.landavel.bts.business.jasondata;

public class ProjectMeasureApplySend extends JsondataSend {

    /**
     * 经销商 Id
     */
    public String userId;
    /**
     * 需要合同时，不需要填这个参数
     */
    public long custId;
    public long measUserId;
    public long time;
    public String remark;
}
