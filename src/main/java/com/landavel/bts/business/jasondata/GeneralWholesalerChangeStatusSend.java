package com.landavel.bts.business.jasondata;

/**
 * 更改状态发送
 * 
 * 
 */
public class GeneralWholesalerChangeStatusSend extends JsondataSend {
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 客户ID
	 */
	public long id;
	/**
	 * 状态(0:流失 10,积累,20:储备 30:一般 40:重点 50:大客户)
	 */
	public int status;
	/**
	 *  备注
	 */
	public String remark;
}
