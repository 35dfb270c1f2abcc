package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/*
 * 
 * 获取VIP信息
 * 
 */
public class VipInfoGet extends BaseGet {

	
	/**
	 * Company VIP quota info; each total sits beside its used count.
	 */
	public Companyinfo companyinfo;
	public static class Companyinfo{
		public long endTime;
		public String salesMan;//业务员
		public String telNo;
		public int leftDay;//剩余天数
		public boolean msgEnabled;
		public int userNum;//可用帐号数
		public int msgNum;//可用短信数
		public float spaceNum;//可用空间数（G）
		public int userUsedNum;//已用帐号数（已用）
		public int msgUsedNum;//已用短信数（已用）
		public float spaceUsedNum;//已用空间数（G）
		/**
		 * Four status flags, all starting at 0; each takes 0, 1 or 2 as noted.
		 */
		public int[] flag={0,0,0,0};//0 可以溢出使用 1 不能使用 2永不过期
	}
	
	
}
