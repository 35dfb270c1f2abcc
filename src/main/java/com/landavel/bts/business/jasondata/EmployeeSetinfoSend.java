package com.landavel.bts.business.jasondata;

/**
 * 设置头像发送类
 * 
 * 
 */
public class EmployeeSetinfoSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 文件id
	 */
	public int photoId;
}
