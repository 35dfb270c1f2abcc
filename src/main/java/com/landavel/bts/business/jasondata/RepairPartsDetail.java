/*
 * Holds one parts record in detail: customer, money, status, images, the Store it draws from and a
 * list of Product lines. The nested objects and lists, including repairpart itself, start null.
 * Only each Product's unitName has a non-null default, an empty string.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class RepairPartsDetail extends BaseGet {
	
	public static class RepairPart{
		public String custName;//客户名称
		public int repairId;
		public String code;
		public double money;
		public ArrayList<Product> products;
		public String remark;
		public ArrayList<ImageIcon> images;
		public long id;
		public long reqTime;
		public int status;
		public Store store;
        public String opinion;//意见

        public static class Product{
			public float num;
			public String code;
			public String name;
			public String model;
			public float price;
			public String blandCode;
			public String blandName;
            public String barcodes;
            public String unitName="";
            public boolean showBarCode;//显示条码
            public ArrayList<String> barCodeList;
		}
		public static class Store{
			public long id;
			public String name;
		}


	}
	
	public RepairPart repairpart;
	
	

}
