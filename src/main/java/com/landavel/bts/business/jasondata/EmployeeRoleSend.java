package com.landavel.bts.business.jasondata;

/**
 * 请求员工角色
 * 
 * 
 */
public class EmployeeRoleSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
}
