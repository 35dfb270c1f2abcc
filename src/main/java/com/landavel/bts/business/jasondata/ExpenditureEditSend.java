package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * 支出编辑
 * 
 * 
 */
public class ExpenditureEditSend extends JsondataSend {

	/**
	 * 用户Id
	 */
	public String userId;
	/**
	 * 支出ID
	 */
	public long id;
	/**
	 * 支出流程Id
	 */
	public Long flowId;
	/**
	 * 金额
	 */
	public double money;
	/**
	 * 处理人Id
	 */
	public long agentUserId;
	/**
	 * 支出类型id
	 */
	public long type;
	/**
	 * 支出目标id
	 */
	public long target;
	/**
	 * 是否已支付
	 */
	public boolean isPay;
	/**
	 * 是否需要预授权
	 */
	public boolean isChange;
	/**
	 * 关联预授权Id
	 */
	public long changeId;
	/**
	 * 发生日期
	 */
	public long happenTime;
	/**
	 * 客户Id
	 */
	public long custId;
	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 明细
	 */
	public ArrayList<Detail> details = new ArrayList<>();
	/**
	 * 附件id列表
	 */
	public ArrayList<Long> attachFileIds;
	/**
	 * One line of the expenditure breakdown, holding a type id, a line id and the amount for that
	 * line.
	 */
	public static class Detail{
		/**
		 * 类型id
		 */
		public int bigTypeId;
		/**
		 * id
		 */
		public int id;
		/**
		 * 明细金额
		 */
		public double money;
	}

}
