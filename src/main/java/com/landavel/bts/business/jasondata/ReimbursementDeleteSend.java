/*
 * Request body for a reimbursement delete, holding the acting user's id string and the long id of
 * the record.
 */
package com.landavel.bts.business.jasondata;

public class ReimbursementDeleteSend  extends JsondataSend{
	public String userId;
	public long id;
}
