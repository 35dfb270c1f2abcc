/*
 * Holds a user id and the primitive id of the record to delete, which is 0 if unset.
 */
package com.landavel.bts.business.jasondata;

public class RepairPartsDeleteSend extends JsondataSend {
	public String userId;
	public long id;//领料单Id
}
