/*
 * Holds the user id, a search key and start/count paging fields.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsOrderListSend extends JsondataSend {
	public String userId;
	public String key;
	public int count;
	public int start;
}
