/*
 * Holds a list of location records, each a numbered point with latitude, longitude and address.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Footprint(足迹)接收类
 * 
 * 
 */
public class Footprint extends BaseGet
{

	/**
	 * 记录列表
	 */
	public ArrayList<Record> records;
	/**
	 * Non-static inner class, so each Record needs an enclosing Footprint instance to be created.
	 */
	public class Record {
		/**
		 * 编号
		 */
		public int Num;
		/**
		 * 纬度
		 */
		public float latitude;
		/**
		 * 经度
		 */
		public float longitude;
		/**
		 * 地址
		 */
		public String addr;
	}
}
