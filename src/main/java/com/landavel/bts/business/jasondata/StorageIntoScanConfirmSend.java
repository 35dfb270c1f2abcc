package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Request confirming a scanned purchase receipt; products starts empty, fileIds stays null unless
 * set.
 */
public class StorageIntoScanConfirmSend extends JsondataSend {
	public String userId;
	
	/**
	 * purchaseId : 采购单id storeId : 入库仓库id products : [{ code : 货品编号 ，必填num : 货品数量
	 * ，必填barCode：条形码 非必填}] fileIds:[]附件id组 非必填。扫描入库:4
	 */
	public long purchaseId;
	public long storeId;
	public ArrayList<Product> products = new ArrayList<StorageIntoScanConfirmSend.Product>();
	public String remark;
	/** 附件ID */
	public ArrayList<Integer> fileIds;
	
	/**
	 * One received line: code and num are required, barCode is optional.
	 */
	public static class Product{
		/** 产品编号 */
		public String code;
		/** 入库数量 */
		public double num;
		/** 条码 */
		public String barCode;
	}
}
