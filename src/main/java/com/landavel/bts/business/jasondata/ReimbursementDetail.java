/*
 * Response for a reimbursement record's detail, which adds a nested Reimbursement object to
 * BaseGet. That object carries the submitter, the org and the type as small nested classes, plus
 * the amount, the dates, the status and image lists. It also carries a list of linked customers.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class ReimbursementDetail extends BaseGet{
	/**
	 * Stays null until it is assigned, because nothing in this class sets it.
	 */
	public Reimbursement reimbursement;
    /**
     * 报销记录详情
     */
	public static class Reimbursement {
		public long id;
		public User user;
		public Org org;
		public Type type;// 报销类型
		public double money;
		public long date;
		public int status;//审批状态
		public String code;
		public String remark;
		public long postDate;
		public String opinion;
		/**
		 * Both image lists have no initializer and are null until assigned, unlike customer below.
		 */
		public ArrayList<ImageIcon> attachFiles;// 附加图片
		public ArrayList<ImageIcon> postFiles;// 提交时图片
        /**
         * Starts as an empty list, so it is non-null unless it is replaced.
         */
        public ArrayList<Customer> customer =new ArrayList<>();

        public static class User{
            public long id;
            public String name;
            public String phoneNo;
        }

        public static class Org{
            public long id;
            public String name;
        }

        public static class Type{
            public String name;
        	public String code;
        }

        public static class Customer {
            public String name;
            public long id;
            public String addr;
            /**
             * A float that defaults to 0, while the parent record's money field is a double.
             */
            public float money=0;
            public int custType;
        } 
	}
}
