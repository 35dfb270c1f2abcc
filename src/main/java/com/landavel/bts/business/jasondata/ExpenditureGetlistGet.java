/*
 * Holds a page of expenditure summaries as a list of Expendditure entries, each a flat record of
 * id, code, names, amount, status and dates.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * ExpenditureGetlistGet接收
 * 
 * 
 */
public class ExpenditureGetlistGet extends BaseGet {

	/**
	 * 支出列表类
	 */
	public ArrayList<Expendditure> expenditures;
	/**
	 * Flat summary row that gives the agent and the type as plain name strings, not the
	 * id-and-name pairs used in the detail record.
	 */
	public static class Expendditure{
		/**
		 * 支出id
		 */
		public long id;
		/**
		 * 支出编号
		 */
		public String code;
		/**
		 * 当前处理人姓名
		 */
		public String agentUserName;
		/**
		 * 支出类型名称
		 */
		public String typeName;
		/**
		 * 金额
		 */
		public float money;
		/**
		 * 状态
		 */
		public int status;
		/**
		 * 发生日期
		 */
		public long happenTime;
		/**
		 * 是否是预授权
		 */
		public boolean isChange;
		/**
		 * 预授权Id
		 */
		public long changeId;
		/**
		 * 审核意见
		 */
		public String opinion;
	}
}
