package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 订单列表
 * 
 * 
 */
public class GeneralWholesalerLetteList extends BaseGet
{
	/**
	 * Starts empty, so an order list with no rows needs no null check.
	 */
	public ArrayList<Lette> lettes = new ArrayList<>();
	/**
	 * One order row; the status values are listed on the status field.
	 */
	public static class Lette
	{
		/**
		 * ID
		 */
		public long id;
		/**
		 * 状态(0:已作废 10:待审 20:待处理 30:待收货 40:已完成)
		 */
		public int status;
		/**
		 * 日期
		 */
		public long date;
		/**
		 * 编号
		 */
		public String code;
		/**
		 * 金额
		 */
		public double money;
		/**
		 * 营业员
		 */
		public String salesman;
		/**
		 * 客户名称
		 */
		public String storeName;
		/**
		 * 签单人
		 */
		public String userName;
	}
}
