/*
 * Response type extending BaseGet with one Model record. It nests contract and customer summaries
 * alongside ImageIcon photos.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class SubpackageContractChangeDetail extends BaseGet{
	
	public Model model;
	
	public static class Model{
		public long id;
		public String code;
		public Contract contract;
		public Customer cust;
		public long changeTime;
		public String addUserName;
		public int status;
		public String remark;
		public String opinion;
		/**
		 * totalMoney is a boxed Double, so it can be null. Unboxing it into a double without a
		 * check throws NullPointerException.
		 */
		public Double totalMoney;
		
		
		public ArrayList<ImageIcon> photos;
		
		public static class Contract{
			public long contractId;
			public long contractTime;
			public String contractCode;
			public String contractName;
		}
		public static class Customer{
			public int custId;
			public String custName;
			public String custAddr;
		}
	}
}
