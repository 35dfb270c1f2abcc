/*
 * Holds the data for editing a parts record. repairpart and its products list are created up
 * front, so Product lines can be added directly. photos and the boxed flowId start null.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepairPartsEditSend extends JsondataSend {
	
	public String userId;
	public RepairPart repairpart = new RepairPart();
    public Long flowId;//工作流ID

	public static class RepairPart{
		public static class Product{
			public float num ;
			public String code;
			public double price;
			public String barcodes;
		}
		public long id;
        public long repairId;//工单ID
		public long storeId;
        public long reqTime;//申请时间
		public String remark;
		public ArrayList<Integer> photos;
		public ArrayList<Product> products= new ArrayList<Product>();

	}
	

}
