/*
 * Response type extending BaseGet with one Pickback record. It nests its store, customer, pick,
 * bakUser, agentUser, a product list and ImageIcon images. Every nested type is a plain field
 * holder with no logic and no Parcel support.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class StoragePickBackDetail extends BaseGet {

	public Pickback pickback;

	public static class Pickback {
		/**
		 * 单据类型:1代表代销 2.代购;
		 */
		public int type;
		/**
		 * Not initialised, so products, like images, stays null until set.
		 */
		public ArrayList<Product> products;
		public Store store;
		public String code;
		/**
		 * 单据状态：-1.驳回 0.保存 1.提交 3.审批通过(已入库) 4.审批不通过 5.审批中;
		 */
		public int status;
		public long id;
		public Cust cust;
		public Pick pick;
		public BakUser bakUser;
		public String remark;
		public long time;
		public ArrayList<ImageIcon> images;
		public AgentUser agentUser;
	}

	public static class AgentUser {
		public String name;
		public long id;
	}

	public static class Cust {
		public String name;
		public String addr;
		/**
		 * 客户类型(1：分销商 2：终端客户 3.供应商)
		 */
		public int custType;
		public long id;
	}

	public static class Pick {
		public String code;
		public long id;
	}

	public static class BakUser {
		public String name;
		public long id;
	}
	
	public static class Store{
		public String name;
		public long id;
	}
	public static class Product{
		public String code;
		public String model;
		public String name;
		public String barcodes;
		public String unitName;
		/**
		 * num is a float while price is a double, so quantities carry less precision than prices.
		 */
		public float num;
		public double price;
		public String blandCode;
		public String blandName;
	}
}
