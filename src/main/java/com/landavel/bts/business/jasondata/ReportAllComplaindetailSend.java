/*
 * Holds paging fields, a search key and an int type filter, with the user id.
 */
package com.landavel.bts.business.jasondata;

public class ReportAllComplaindetailSend extends JsondataSend{

	public String userId;
	public int count;
	public int start;
	public int type ;
	public String key;
}
