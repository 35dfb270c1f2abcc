/*
 * Carries a user id and the inspection id whose detail is requested.
 */
package com.landavel.bts.business.jasondata;

public class InspectionGetdetailSend extends JsondataSend {
    public String userId;
    public long inspectionId;//* 预处理id
}
