package com.landavel.bts.business.jasondata;

/**
 * 流程信息发送
 * 
 * 
 */
public class FunctionFlowSend extends JsondataSend
{
	/**
	 * 用户id
	 */
	public String  userId;
	/**
	 * 功能Id
	 */
	public Integer functionId;
	/**
	 * 类型代码
	 */
	public String typeCode;
}
