/*
 * JsondataSend subclass carrying a user id, start, count and a key string.
 */
package com.landavel.bts.business.jasondata;

public class PaylistSend extends JsondataSend{
	public String userId;
	/**
	 * 开始位置
	 */
	public int start;
	/**
	 * 获取个数
	 */
	public int count;
	/**
	 * 关键字，分隔符为空格
	 */
	public String key;
}
