/*
 * Pairs a user id with the code of the stock-out to confirm.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsConfirmOutSend extends JsondataSend{
	public String userId;
	public String code;//领料出库编号
}
