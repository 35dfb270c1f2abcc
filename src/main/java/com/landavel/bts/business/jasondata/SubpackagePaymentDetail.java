package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Payment detail; payment stays null when absent.
 */
public class SubpackagePaymentDetail extends BaseGet{
	
	/*
	Payment:ID	决款编号
	Company:CompanyName	公司名称
	Account:AccountName	账号名称
	PaymentName	决款名称
	Cust:CustID	客户ID
	Cust:CustName	客户名称
	Cust:CustAddr	客户地址
	Contract:ContractID	采购双ID
	Contract:ContractName	采购单名
	AddUser:UserID	申请人ID
	AddUser:UserName	申请人名
	PostingTime	记账日期
	AddTime	申请时间
	PaymentCode	决款编号
	RealPayMoney	应付金额
	PayMoney	实付金额
	PostMoney	供应商邮费
	FineMoney	罚款
	BankAccont	银行账号
	Payee	收款人
	OpenBank	开户行
	Remark	备注
	Status	状态 1已保存、2已提交、7已驳回、9审批通过、4不通过付款 9付款 11ok 12返回未确认
	*/
	
	public Payment payment;
	
	public static class Payment{
		public double contractMoney;
		public String commentRemark;
		public double awardMoney;
		public Account account;
		public String paymentName;
		public long id;
		public Company company;
		public String payee;
		public String remark;
		public Cust cust;
		public Contract contract;
		public long addTime;
		public String paymentCode;
		public AddUser addUser;
		/**
		 * postingDate is the posting date, and addTime below it is when the payment was requested.
		 */
		public long postingDate;
		public double realPayMoney;
		public double needPayMoney;
		public double payMoney;
		public double postMoney;
		public double fineMoney;
		public String bankAccont;
		public String openBank;
		public int status;
		public String opinion;
		public double paidOutMoney;
		
		public ArrayList<ImageIcon> photos;
		/**
		 * photos and postPhotos are separate image lists and stay null when absent.
		 */
		public ArrayList<ImageIcon> postPhotos;
		
		public static class Account{
			public long accountId;
			public String accountName;
		}
		public static class Company{
			public long companyId;
			public String companyName;
		}
		public static class Contract{
			public long contractId;
			public String contractName;
		}
		public static class AddUser{
			public long userId;
			public String userName;
		}
		public static class Cust{
			public long custId;
			public String custName;
			public String custAddr;
		}
	}
}
