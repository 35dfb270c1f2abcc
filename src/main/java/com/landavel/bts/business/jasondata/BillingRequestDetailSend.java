/*
 * Request payload holding a billing request code, a numeric id and the user id.
 */
package com.landavel.bts.business.jasondata;

public class BillingRequestDetailSend extends JsondataSend {

    // 开票申请编码
    public String code;
    public long id;
    public String userId;

}
