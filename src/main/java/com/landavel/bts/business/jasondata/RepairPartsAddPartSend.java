/*
 * Carries a user id and one part record to add. product is created up front, so its fields can be
 * filled in place, while its photos list starts null.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepairPartsAddPartSend extends JsondataSend {
	
	public String userId;
	public Product product = new Product();

	public static class Product{
		public long repairId;
		public String name;
		public String model;
		public float price;
		public float num;
		public float salePrice;
		public String remark;
		public long supplierId;
		public String blandName;
		public ArrayList<Long> photos;
	}
}
