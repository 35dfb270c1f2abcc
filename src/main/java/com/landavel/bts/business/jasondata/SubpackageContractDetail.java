/*
 * Response type extending BaseGet with one Contract. It nests the adding user, company, payment
 * method, customer and ImageIcon photos alongside its money and time fields.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class SubpackageContractDetail extends BaseGet{
	
	public Contract contract;
	
	public static class Contract{
		public String opinion;
		public long addTime;
		public AddUser addUser;
		public long id;
		public Company company;
		public String signerName;
		public long startTime;
		public long endTime;
		public PaymentMethod paymentMethod;
		public String remark;
		public int status;
		public String contractCode;
		public long contractTime;
		public String contractName;
		/**
		 * contractMoney, needPayMoney and paidOutMoney are independent doubles; nothing here
		 * derives one from the others.
		 */
		public double contractMoney;
		public double needPayMoney;
		public double paidOutMoney;
		public Cust cust;
		/**主营条款*/
		public String mainClauseRemark;
		public ArrayList<ImageIcon> photos;
		
		public static class  AddUser{
			public long userId;
			public String userName;
		}
		public static class Company{
			public long companyId;
			public String companyName;
		}
		public static class PaymentMethod{
			public String code;
			public String name;
		}
		public static class Cust{
			public long custId;
			public String custName;
			public String custAddr;
		}
	}
}
