/*
 * Holds a user id with begin and end times and an int time type.
 */
package com.landavel.bts.business.jasondata;

public class ReportComplainSend extends JsondataSend{
	public String userId;
	public long beginTime;
	public long endTime;
	public int timeType;
	
}
