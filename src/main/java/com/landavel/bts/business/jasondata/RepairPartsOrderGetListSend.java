/*
 * Holds paging and search fields, with a boxed repairId that can be left null.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsOrderGetListSend extends JsondataSend {
	public String userId;
	public String key;
	public int count;
	public int start;
	public Long repairId;//工单ID
}
