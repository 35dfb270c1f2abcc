package com.landavel.bts.business.jasondata;

/**
 * 选择待收货单据列表发送
 * 
 * 
 */
public class GeneralWholesalerGetSelectLetteListSend extends JsondataSend {
	/**
	 * 用户Id
	 */
	public String userId;

	/**
	 * 付款单Id
	 */
	public int paymentId;

	/**
	 * 搜索关键词
	 */
	public String key;

	/**
	 * 客户Id
	 */
	public long custId;

	/**
	 * 开始时间
	 */
	public long beginTime;

	/**
	 * 结束时间
	 */
	public long endTime;

	/**
	 * 开始
	 */
	public int start;

	/**
	 * 个数
	 */
	public int count;
}
