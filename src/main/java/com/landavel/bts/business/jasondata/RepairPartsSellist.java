/*
 * Holds a list of selectable parts with price, cost price and quantity. Each Product carries a
 * selected flag that is false by default, and products starts as an empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairPartsSellist extends BaseGet {

    public ArrayList<Product> products  = new ArrayList<Product>();

    public static class Product {
		public String code;
		public String name;
		public String model;
		public float price;
		public float num;
		public String blandName;
		public String blandCode;
		public float costPrice;
		public boolean selected = false;
	}

}
