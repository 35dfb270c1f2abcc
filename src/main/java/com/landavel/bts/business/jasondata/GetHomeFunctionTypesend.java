package com.landavel.bts.business.jasondata;

/**
 * 首页功能类型信息发送
 * 
 * 
 */
public class GetHomeFunctionTypesend extends JsondataSend
{
	/**
	 * 用户id
	 */
	public String userId;
}
