package com.landavel.bts.business.jasondata;

/**
 * 反馈建议添加发送
 * 
 * 
 */
public class FeedBackAddSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 反馈的意见
	 */
	public String opinion;
}
