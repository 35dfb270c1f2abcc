/*
 * Holds the detail of one expenditure as a single nested Expenditure record. The agent and the
 * target reuse ExpenditureTypeGet.Type as id-and-name pairs, and the line items reuse
 * ConstructionPayApplySelectTypeDetailGet.PayType, so changing either of those classes also
 * reshapes this record.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * 获取支出详情接收
 * 
 * 
 */
public class ExpenditureDetailGet extends BaseGet {
	/**
	 * Null until assigned, because nothing in this class creates it; check it before reading its
	 * fields.
	 */
	public Expenditure expenditure;

	public static class Expenditure {
		/**
		 * Id
		 */

		public long id;
		/**
		 * 编号
		 */
		public String code;
		/**
		 * 处理人
		 */
		public ExpenditureTypeGet.Type agentUser;
		/**
		 * 支出目标
		 */
		public ExpenditureTypeGet.Type target;
		/**
		 * 状态
		 */
		public int status;
		/**
		 * 金额
		 */
		public double money;
		/**
		 * 是否已支付
		 */
		public boolean isPay;
		/**
		 * 关联请款ID
		 */
		public long changeId;
		/**
		 * 发生时间
		 */
		public long happenTime;
		/**
		 * 关联客户
		 */
		public long custId;
		/**
		 * 备注
		 */
		public String remark;
		/**
		 * 审批意见
		 */
		public String opinion;
		/**
		 * 明细
		 */
		public ArrayList<ConstructionPayApplySelectTypeDetailGet.PayType> details = new ArrayList<>();
		/**
		 * 附件
		 */
		public ArrayList<ImageIcon> attachFiles;
		/**
		 * 是否为预授权
		 */
		public boolean isChange;
	}
}
