package com.landavel.bts.business.jasondata;

/**
 * Footprint(足迹)发送类
 * 
 * 
 */
public class FootprintSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 查询的用户id
	 */
	public long queryUserId;
	/**
	 * 时间
	 */
	public long dateTime;
}
