package com.landavel.bts.business.jasondata;

/**
 * ExpenditureGetlistSend发送
 * 
 * 
 */
public class ExpenditureGetlistSend extends JsondataSend {
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 客户Id
	 */
	public  long custId;
	/**
	 * 开始位置
	 */
	public int start;
	/**
	 * 请求个数
	 */
	public int count;
}
