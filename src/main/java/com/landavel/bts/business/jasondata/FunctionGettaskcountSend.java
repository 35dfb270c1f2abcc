package com.landavel.bts.business.jasondata;

/**
 * 功能任务数量发送类
 * 
 * 
 */
public class FunctionGettaskcountSend extends JsondataSend
{
	/**
	 * 用户id
	 */
	public String userId;
}
