package com.landavel.bts.business.jasondata;

/**
 * 取消收藏员工发送类
 * 
 * 
 */
public class EmployeeUncollectionSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 收藏的员工id
	 */
	public long empId;
}
