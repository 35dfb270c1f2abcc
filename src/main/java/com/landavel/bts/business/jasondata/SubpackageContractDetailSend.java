/*
 * JsondataSend subclass naming a contract by user id, contract id and code.
 */
package com.landavel.bts.business.jasondata;

public class SubpackageContractDetailSend extends JsondataSend{

	public String userId;
	public long contractId;
	public String code;
}
