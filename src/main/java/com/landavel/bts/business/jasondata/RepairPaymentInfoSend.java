/*
 * Holds a user id with two boxed ids, each null unless it is set.
 */
package com.landavel.bts.business.jasondata;

public class RepairPaymentInfoSend extends JsondataSend {
    public String userId;
    public Long   repairId;//工单Id
    public Long   paymentId;//收付款记录Id
}
