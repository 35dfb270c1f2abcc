package com.landavel.bts.business.jasondata;

/**
 * 签到发送类
 * 
 * 
 */
public class EmployeeSignSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 地址
	 */
	public String addr;
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经度
	 */
	public double longitude;
	/**
	 * 签到类别(-1:下班 1:上班)
	 */
	public int type;
}
