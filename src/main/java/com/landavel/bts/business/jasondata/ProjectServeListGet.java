/*
 * Response listing visit records with customer, content, address, type name, status and add time.
 * The list starts empty, so a fresh instance has no null list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProjectServeListGet extends BaseGet {

	public ArrayList<Communicate> communicates = new ArrayList<>();

	public static class Communicate {
		public long id;
        public long custId;
        public String custName;
        public String content;
        /**
         * 地址
         */
        public String addr;
        /**
         * 客户类型名称
         */
        public String typeName;
        /**
         * 0.未回访 1.已回访
         */
		public int status;
		public long addTime;
	}
}
