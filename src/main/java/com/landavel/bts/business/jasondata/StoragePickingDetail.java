/*
 * Response type extending BaseGet with one Pick record. It nests a store, customer, pick user,
 * agent user, ImageIcon images and a product list. Every nested class is a plain field holder with
 * no methods.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class StoragePickingDetail extends BaseGet {

	public Pick pick;
	public static class Pick{
		/**出货转态 1.审核中 2.审核通过，已出货 3.已退货; 4.驳回5.关闭;**/
		public int status;
		public String code;
		/**
		 * Left null until assigned, as is images.
		 */
		public ArrayList<Product> products;
		public PickUser pickUser;
		public AgentUser agentUser;
	 public long id;
	 public Cust cust;
	 public String remark;
	 public ArrayList<ImageIcon> images;
	 public Store store;
	 public long time;
	}
	
	public static class Store{
		public String name;
		public long id;
	}
	public static class Cust {
		/**
		 * 客户类型：1 - 分销商 2 - 终端
		 **/
		public int custType;
		public String name;
		public String addr;
		public long id;
	}
	public static class PickUser{
		public String name;
		public long id;
	}
	public static class AgentUser{
		public String name;
		public long id;
	}
	public static class Product {
		public String code;
		public String name;
		public String model;
		public String unitName;
		public boolean showBarCode;
		/**
		 * Product holds barcodes both as barCodeList and as the single barcodes string, with
		 * showBarCode alongside. Nothing here keeps the two forms in step.
		 */
		public ArrayList<String> barCodeList;
		public String barcodes;
		public float price;
		public float storeNum;
		public float num;
		public float num2;
		public String unitName2;
		public String blandName;
		public String blandCode;
	}
}
