package com.landavel.bts.business.jasondata;

/**
 * 获取支出详情
 * 
 * 
 */
public class ExpenditureDetailSend extends JsondataSend {
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 支出Id
	 */
	public long id;
	/**
	 * 支出编号
	 */
	public String code;
}
