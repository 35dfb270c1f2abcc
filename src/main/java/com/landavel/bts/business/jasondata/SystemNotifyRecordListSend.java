/*
 * JsondataSend subclass with a user id, key, selectType, start and end times, start and count.
 */
package com.landavel.bts.business.jasondata;

public class SystemNotifyRecordListSend extends JsondataSend {

	public String userId;
	public String key;
	//1 信息  2 系统
	public int selectType;
	public long startTime;
	public long endTime;
	public int start;
	public int count;
}
