package com.landavel.bts.business.jasondata;

/**
 * 获取需求列表发送
 * 
 * 
 */
public class GeneralWholesalerGetOrderDemandListSend extends JsondataSend {
	/**
	 * 用户Id
	 */
	public String userId;

	/**
	 * 需求类型Id(letteId)
	 */
	public int letteId;

	/**
	 * 客户Id
	 */
	public long custId;

	/**
	 * 搜索词
	 */
	public String key;

	/**
	 * 开始
	 */
	public int start;

	/**
	 * 个数
	 */
	public int count;
}
