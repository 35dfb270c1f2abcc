/*
 * Response holding one project log with its times, hours, money, opinion, author, type, customer,
 * status, images and install fee items.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class ProjectLogDetail extends BaseGet {

	public ProjectLog prjlog;

	public static class ProjectLog {
		public long id;
		public String remark;
		/**
		 * 日志时间
		 */
		public long logTime;
		/**
		 * 添加时间
		 */
		public long addTime;
		public float hour;
		public float money;
		public String opinion; //对应的审批意见；
		/**
		 * Each item carries a name, a type name, a quantity, a unit price and an amount, with
		 * money kept as its own field.
		 */
		public ArrayList<ProjectLogInstallFeeItem> items;
		public long userId;
		public String userName;
		/**
		 * Type and Customer are nested objects rather than plain ids, each holding its own code or
		 * id along with a name.
		 */
		public Type type;
		public Customer customer;
		public String code;
		/**
		 * 1-待审批,2-审批通过，3-审批驳回
		 */
		public int status;
		public ArrayList<ImageIcon> imags;

		public static class Type {
			public String code;
			public String name;
		}

		public static class Customer {
			public long id;
			public String name;
			public String addr;
			public String phoneNo;
		}
		
		public static class ProjectLogInstallFeeItem{
			public long id;
			/**
			 * 项目名称
			 */
			public String itemName;
			public String itemTypeName;
			/**
			 * 数量
			 */
			public double num;
			/**
			 * 单价
			 */
			public double price;
			/**
			 * 金额
			 */
			public double money;
			public String remark;
		}
	}
}
