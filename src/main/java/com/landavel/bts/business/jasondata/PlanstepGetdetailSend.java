/*
 * Request carrying userId and the planStepId whose details are wanted.
 */
package com.landavel.bts.business.jasondata;

public class PlanstepGetdetailSend extends JsondataSend {
    public String userId;
    public long planStepId;
}
