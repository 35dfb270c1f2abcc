/*
 * Request setting a plan step's start and end times and a remark for a customer.
 */
package com.landavel.bts.business.jasondata;

public class SetStepTimeSend extends JsondataSend {
    public long custId;
    public long endTime;
    public String remark;
    public long planStepId;
    public String userId;
    public long startTime;
}
