package com.landavel.bts.business.jasondata;

/**
 * 员工修改密码发送类
 * 
 * 
 */
public class EmployeeModifypwdSend extends JsondataSend
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 旧密码
	 */
	public String oldPwd;
	/**
	 * 新密码
	 */
	public String newPwd;
}
