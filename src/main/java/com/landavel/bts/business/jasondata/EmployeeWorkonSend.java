package com.landavel.bts.business.jasondata;

/**
 * 勤务签到发送类
 * 
 * 
 */
public class EmployeeWorkonSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 经度
	 */
	public float longitude;
	/**
	 * 纬度
	 */
	public float latitude;
	/**
	 * 地址
	 */
	public String addr;
}
