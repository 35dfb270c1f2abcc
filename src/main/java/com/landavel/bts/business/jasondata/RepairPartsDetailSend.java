/*
 * Carries both a primitive id and a code for one lookup, together with the user id.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsDetailSend extends JsondataSend {
	public String userId;
	public long id;
	public String code;
}
