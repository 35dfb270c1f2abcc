package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Subcontract list; contracts stays null when absent.
 */
public class SubcontractList extends BaseGet{

//	CID	唯一编号
//	ContractCode	合同编号
//	ContractTime	合同时间 毫秒
//	ContractName	合同名称
//	SignerName	签约人
//	PaymentMethod	付款方式
//	status	状态
//	Remark	备注
//	StartTime	起始时间 毫秒
//	EndTime	截止时间 毫秒
//	CompanyName	公司名称
//	ContractMoney	合同金额
//	Status	状态 （1已保存，2已提交，7已驳回，9已通过）
	
	public ArrayList<Contract> contracts;
	
	public static class Contract{
		public long id;
		public String contractCode;
		/**
		 * Times are in milliseconds.
		 */
		public long contractTime;
		public String contractName;
		public String signerName;
		public String paymentMethodName;
		public long startTime;
		public long endTime;
		public String remark;
		public String companyName;
		/**金额*/
		public double contractMoney;
		public int status;
	}
	
}
