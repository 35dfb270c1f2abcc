/*
 * Response carrying one product's detail: codes, names, model, spec, size, noise, power, stock,
 * price, images and cooling and heating figures.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class ProductGetDetail extends BaseGet {

	/**
	 * Created up front with an empty images list, so a fresh instance has no null product or
	 * images.
	 */
	public Product product = new Product();

	public static class Product {
		public long id;
		public String code;
		public String name;
		public String blandCode;
		public String blandName;
		public String model; // 型号
		public String typeName;
		public String spec; // 规格
		public String size; // 尺寸
		public String noise;
		public String remark;
		public String power; // 功率
		public float stock = 0f;

		public double price = 0;

		public ArrayList<ImageIcon> images = new ArrayList<>();

		public float coolKw;
		public float warmKw;

	}
}
