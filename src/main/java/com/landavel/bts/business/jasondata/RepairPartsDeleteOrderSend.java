/*
 * Holds a user id and the primitive order id to delete, which is 0 if unset.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsDeleteOrderSend extends JsondataSend {
	public String userId;
	public long orderId;//领料申请单Id
}
