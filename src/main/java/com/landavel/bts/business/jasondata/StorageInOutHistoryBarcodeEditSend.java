/*
 * JsondataSend subclass pairing a user id, record id and type with an initially empty list of
 * product-code and barcode pairs.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class StorageInOutHistoryBarcodeEditSend extends JsondataSend{
	public String userId;
	public long id;
	public int type;
	public ArrayList<Product> product = new ArrayList<Product>();
	public static class Product {
		public String productCode;
		public String barCode;
	}
}
