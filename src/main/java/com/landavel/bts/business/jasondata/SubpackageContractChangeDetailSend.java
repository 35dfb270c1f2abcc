/*
 * JsondataSend subclass naming a record by user id, numeric id and code.
 */
package com.landavel.bts.business.jasondata;

public class SubpackageContractChangeDetailSend extends JsondataSend{

	public String userId;
	public long id;
	public String code;
}
