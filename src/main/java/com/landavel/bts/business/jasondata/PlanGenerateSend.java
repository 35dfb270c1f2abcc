/*
 * Request carrying userId, templateId and a startDate as a long.
 */
package com.landavel.bts.business.jasondata;

public class PlanGenerateSend extends JsondataSend {
    public String userId;
    public long templateId;
    public long startDate;

}
