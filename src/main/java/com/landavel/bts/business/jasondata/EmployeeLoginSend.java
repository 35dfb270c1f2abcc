package com.landavel.bts.business.jasondata;

/**
 * 登录发送
 * 
 * 
 */
public class EmployeeLoginSend extends JsondataSend
{

	/**
	 * 账户名(手机号码)
	 */
	public String user;
	/**
	 * 密码
	 */
	public String pwd;
	/**
	 * 手机标识Id
	 */
	public  String phoneId;
}
