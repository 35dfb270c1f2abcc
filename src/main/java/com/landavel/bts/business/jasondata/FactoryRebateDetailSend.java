package com.landavel.bts.business.jasondata;

/**
 * 工厂返利详情
 * 
 * 
 */
public class FactoryRebateDetailSend extends JsondataSend {
	/**
	 * 用户id
	 */
	public String  userId;

	/**
	 * 编码
	 * */
	public String code;

	/**
	 * Id
	 * */
	public long id;
}
