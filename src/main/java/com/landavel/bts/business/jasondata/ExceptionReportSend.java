package com.landavel.bts.business.jasondata;

/**
 * 异常上报发送
 * 
 * 
 */
public class ExceptionReportSend extends JsondataSend
{

	/**
	 * 1:需求  2：BUG  3:其他
	 */
	public int type;
	/**
	 * 内容
	 */
	public String content;
}
