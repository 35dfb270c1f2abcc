/*
 * Rebate detail response for announcements, applications and approvals: model holds one rebate
 * with its status, payment type, amount, photos and wholesaler, and list holds rebate rows. Both
 * start null, so callers must check them before reading.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/*
 * 经销，获取返利详细 支持获取 ： 返利公告 、返利申请_、返利审批_
 */
public class WholesaleRebateDetail extends BaseGet {

	public WholesaleRebateModel model;
	public ArrayList<ListModel> list;

	public static class WholesaleRebateModel {
		/**
		 * Status codes are 0 passed, 1 rejected, 2 awaiting approval, 3 draft; since an int starts
		 * at 0, an unset status reads as passed.
		 */
		public int status;// 0已通过1未通过2待审批3草稿
		public String remark;// 返利描述
		public String opinion;// 审批意见
		public long rebateTime;// 返利时间
		public int type;// 返利类型id
		public String agent;// 业务代表
		public PayType payType;// 支付类型
		public double money;// 返利金额
		public String account;// 支付账户、金额
		public String code;// 返利编码
		public long id;// 返利id
		public ArrayList<ImageIcon> photos;// 详情图片
		public ArrayList<ImageIcon> postPhoto;// 审批图片
		public WholesaleRebateWholesaler wholesale;// 经销商

		public static class PayType {
			public String code;// 支付类型编码
			public String name;// 支付名称
		}

		public static class WholesaleRebateWholesaler {
			public long id;
			public String name;
			public String address;
			public String tellNo;
		}

		public long postingDate;//审批时间
	}
	/**
	 * A row's type is 0 for a rebate target row and 1 for a plain row.
	 */
	public static class ListModel {// 返利列表
		public int type;// 列表项类型，0:返利对象,1:普通
		public String storeName;
		public String salesmanName;
		public long informTime;
		public double returnMoney;
		public double totalMoney;
		public String code;// 返利编码
		public int id;// 返利id
	}

}
