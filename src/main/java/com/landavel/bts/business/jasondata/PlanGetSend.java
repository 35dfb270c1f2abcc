/*
 * Request carrying userId, custId and an integer prjType.
 */
package com.landavel.bts.business.jasondata;

public class PlanGetSend extends JsondataSend {
    public String userId;
    public long custId;
    public int prjType;
}
