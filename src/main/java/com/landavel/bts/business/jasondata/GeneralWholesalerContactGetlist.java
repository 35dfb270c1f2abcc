/*
 * Holds a list of contact summaries, each with its own photo list. Both Contact and Photo
 * implement Serializable, so whole entries can go through Java serialization.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取联系动态列表
 * 
 * 
 */
public class GeneralWholesalerContactGetlist extends BaseGet
{
   
	/**
	 * Starts as an empty list, not null.
	 */
	public ArrayList<Contact> contacts = new ArrayList<>();
	/**
	 * Holds the stage only as stageName, not as the code-and-name Stage of the detail record.
	 */
	public static class Contact implements Serializable
	{
		/**
		 * Id
		 */
		public long id;


		/**
		 * 时间
		 */
		public long time;
		/**
		 * 用户
		 */
		public String user;
		/**
		 * 电话
		 */
		public String phoneNo;
		/**
		 * 内容
		 */
		public String content;
		/**
		 * 地址
		 */
		public String addr;
		/**
		 * 地址状态描述
		 */
		public String addrStr;
		/**
		 * 客户ID
		 */
		public long custId;
		/**
		 * 客户名称
		 */
		public String custName;
		/*
		 * 纬度
		 */
		public double latitude;
		/**
		 * 经度
		 */
		public double longitude;
		/**
		 * 阶段名称
		 */
		public String stageName;

		/**
		 * 文件
		 */
		public ArrayList<Photo> photos = new ArrayList<>();

		/**
		 * Must stay Serializable, because Contact holds a list of these and serializing a Contact
		 * would fail otherwise.
		 */
		public static class Photo implements  Serializable{
			/**
			 * 文件id
			 */
			public Long id;

			/**
			 * 后缀
			 */
			public String ext;

			/**
			 * 文件名
			 */
			public String name;

			/**
			 * 大图
			 */
			public String url;

			/**
			 * 小图
			 */
			public String smallurl;
		}
	}
}
