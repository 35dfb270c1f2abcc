package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/*
 * 获取经销商列表
 */
public class WholesalerList extends BaseGet {


	/**0经销商ID 1经销商名称 2经销商编号 3联系人 4联系电话 5地址 6业务员 */
	public ArrayList<Wholesaler> wholesalers=new ArrayList<Wholesaler>();
	/**
	 * id is int here while WholesalerDetail uses long.
	 */
	public static class Wholesaler{
		public int id;
		/**经销商名称 */
		public String name;
		/**经销商编号 */
		public String code;
		/**联系人 */
		public String linkman;
		/**电话*/
		public String linktelno;
		/**地址 */
		public String linkaddr;
		/**业务员 */
		public Salesman salesman;
		public int status;
		/**
		 * Inner (non-static) class, so building one needs an enclosing Wholesaler.
		 */
		public class Salesman{
			/**业务员id */
			public int id;
			/** 业务员名称*/
			public String name;
		}
	}
}
