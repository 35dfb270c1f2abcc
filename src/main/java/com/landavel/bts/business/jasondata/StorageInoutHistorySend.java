/*
 * JsondataSend subclass with a user id, key, type, stockType, and start and count integers.
 */
package com.landavel.bts.business.jasondata;

public class StorageInoutHistorySend extends JsondataSend{
//	stockType 1调拨出入库,2采购出入库,3其他出入库,4借用出入库,5销退出入库 6:提货出库 7:归还入库
	public String userId;
	public String key;
	public int type;
	public int start;
	public int count;
	public int stockType;
}
