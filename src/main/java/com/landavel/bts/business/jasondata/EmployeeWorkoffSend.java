package com.landavel.bts.business.jasondata;

/**
 * 勤务下班签到发送类
 * 
 * 
 */
public class EmployeeWorkoffSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 签到的纬度
	 */
	public float latitude;
	/**
	 * 签到的经度
	 */
	public float longitude;
	/**
	 * 地址
	 */
	public String addr;
}
