/*
 * Holds a user id and an order id for one lookup; the boxed orderId defaults to null.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsBuyDetailSend extends JsondataSend {
    public String userId;
    public Long   orderId;//修理单Id
}
