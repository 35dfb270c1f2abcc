/*
 * JsondataSend subclass carrying a user id, record id, vocherType, remark and file ids. It also
 * holds an initially empty product list, each entry a code, a float quantity and a barcode string.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class StorageScanConfirmSend extends JsondataSend{

	public String userId;
	public ArrayList<Product> products = new ArrayList<StorageScanConfirmSend.Product>();
	public long id;
	public int vocherType;
	public String remark;
	/**附件ID*/
	public ArrayList<Integer> fileIds;
	
	public static class Product{
		public String productCode;
		public float num;
		public String barCodes;
	}
}
