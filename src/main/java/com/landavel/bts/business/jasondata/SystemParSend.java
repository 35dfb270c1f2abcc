/*
 * JsondataSend subclass pairing a long type selector with a user id.
 */
package com.landavel.bts.business.jasondata;

public class SystemParSend extends JsondataSend{
	/**
	 * 1、日志天数
	 * 2、拜访间隔
	 * 3、银行-账号查看密码
	 */
	public long type;
	public String userId;
}
