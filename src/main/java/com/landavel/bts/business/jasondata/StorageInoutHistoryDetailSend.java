/*
 * JsondataSend subclass naming one record by type, id and user id.
 */
package com.landavel.bts.business.jasondata;

public class StorageInoutHistoryDetailSend extends JsondataSend{
	/**
	 * 1调拨入库,2采购入库,3其他入库,4借用入库,5销售入库;<br>
	 * 1调拨出库,2销售出库,3其他出库,4借用出库,5返厂出库; <br>
	 */
	public int type;
	public long id;
	public String userId;
}
