/*
 * Response holding one measurement with its status, time, remark, files and a list of item details
 * with inner and outer sizes.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class ProjectMeasureDetail extends BaseGet {

	public Measure measure;

	/**
	 * Declared beside Measure rather than inside it; Measure.details holds the instances.
	 */
	public static class ItemDetail {
		public double inlength;
		public double inwidth;
		public double outlength;
		public double outwidth;
		/**
		 * 安装位置
		 */
		public String postion;
		public String remark;

		public Type type;

		public static class Type {
			public String code;
			public String name;
		}
	}

	public static class Measure {

		public int status;

		public long time;

		public String remark;

		public ArrayList<ImageIcon> files = new ArrayList<>();

		public ArrayList<ItemDetail> details = new ArrayList<>();
	}

}
