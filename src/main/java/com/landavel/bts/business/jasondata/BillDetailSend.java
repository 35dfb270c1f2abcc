/*
 * Request with a user id and a boxed billId that may be null.
 */
package com.landavel.bts.business.jasondata;

public class BillDetailSend extends JsondataSend {
    //params
    //billId-代开票ID
    //userId--------------------用户Id
    public String userId;
    public Long billId;
}
