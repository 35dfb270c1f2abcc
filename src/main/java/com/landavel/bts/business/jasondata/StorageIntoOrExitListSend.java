/*
 * JsondataSend subclass with a user id, key, store id, voucher type, begin and end times, start,
 * count and time type.
 */
package com.landavel.bts.business.jasondata;

public class StorageIntoOrExitListSend extends JsondataSend {

	public String userId;
	public String key;
	public int storeId;
	public int voucherType;
	public long beginTime;
	public long endTime;
	public int start;
	public int count;
	public int timeType;
}
