/*
 * Holds a user id and the primitive order id for one lookup; the id is 0 if unset.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsOrderDetailSend extends JsondataSend {
    public String userId;
    public long   orderId;
}
