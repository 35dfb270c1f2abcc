/*
 * JsondataSend subclass with a user id, key, product code, start and count.
 */
package com.landavel.bts.business.jasondata;

public class StorageScanGetBarcodesListSend extends JsondataSend{
	public String userId;
	public String key;
	public int start;
	public String productCode;
	public int count;
}
