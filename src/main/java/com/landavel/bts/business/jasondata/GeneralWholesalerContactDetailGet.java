/*
 * Holds one customer contact record: content, contact person, check-in time and place,
 * coordinates, photo attachments, and a stage given as a code and a name. Photos start as an empty
 * list, while stage stays null until assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 联系动态详情
 * 
 * 
 */
public class GeneralWholesalerContactDetailGet extends BaseGet
{
   
	/**
	 * 联系动态
	 */
	public Contact contact;
	public static class Contact
	{
		/**
		 * ID
		 */
		public long id;
		/**
		 * (拜访主题)内容
		 */
		public String content;
		/**
		 * 客户Id
		 */
		public long custId;
		/**
		 * 客户名称
		 */
		public String custName;
		/**
		 * 拜访用户(联系人姓名)
		 */
		public String user;
		/**
		 * 联系人电话
		 */
		public String phoneNo;
		/**
		 * 签到时间
		 */
		public long time;
		/**
		 * 签到地址
		 */
		public String addr;
		/**
		 * 签到地址
		 */
		public String addrStr;
		/**
		 * 纬度
		 */
		public double latitude;
		/**
		 * 经度
		 */
		public double longitude;
		/**
		 * 附件
		 */
		public ArrayList<Photo> photos = new ArrayList<>();
		/**
		 * 阶段
		 */
		public Stage stage;
		/**
		 * File reference with separate full-size and small image URLs; id is a boxed Long and may
		 * be null.
		 */
		public static class Photo{
			/**
			 * 文件Id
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
			 * 大图url
			 */
			public String url;
			/**
			 * 小图url
			 */
			public String smallurl;
		}

		/**
		 * Pair of a stage code and its display name.
		 */
		public static class Stage
		{
			/**
			 * 阶段代码
			 */
			public  String code;
			/**
			 * 阶段名称
			 */
			public String name;
		}
	}
}
