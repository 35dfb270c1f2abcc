/*
 * Request carrying userId, custId and an integer type.
 */
package com.landavel.bts.business.jasondata;

public class PlanTemplateSend extends JsondataSend {
    public String userId;
    public long custId;
    public int type;

}
