/*
 * Holds paging and search fields scoped to one repairId, with the user id.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsSellistSend extends JsondataSend {
	public String userId;
	public String key;
	public int count;
	public int start;
	public long repairId;
}
