package com.landavel.bts.business.jasondata;

/**
 * 获取联系动态列表发送类
 * 
 * 
 */
public class GeneralWholesalerContactListSend extends JsondataSend {
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 客户Id
	 */
	public long custId;
	/**
	 * 起始
	 */
	public int start;
	/**
	 * 个数
	 */
	public int count;
	/**
	 * 搜索关键词
	 */
	public String key;
	/**
	 * 阶段代码(默认：ALL)
	 */
	public String stageCode;
}
