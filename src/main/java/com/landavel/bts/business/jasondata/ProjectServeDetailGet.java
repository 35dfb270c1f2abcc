/*
 * Response holding one visit record: its content, status, customer data, type name, add time and
 * next booked time, and the reply with its time and user.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ProjectServeDetailGet extends BaseGet {

	public Communicate communicate;
	

	public static class Communicate {
		public long id;
		public String content;
		/**
		 * 0.未回访，预定时间未过 1.未回复，预定时间已过 2.已回复
		 */
		public int status;
        public long custId;
        public String custName;
        /**
         * 地址
         */
        public String addr;

		/**
		 * 客户类型名称
		 */
		public String typeName;

		public long addTime;
		public long preTime; // 下次预约时间
		public String replyRemark;
		public long replyTime;
		public String replyUserName;
	}
}
