/*
 * Rebate detail request by rebateId; code is passed for announcements.
 */
package com.landavel.bts.business.jasondata;

public class WholesaleRebateDetailSend extends JsondataSend {
	public String userId;//用户ID
	public long rebateId;//返利ID
	public String code;// 公告支持传入
}
