/*
 * JsondataSend subclass carrying a string userId, a long queryUserId and years.
 */
package com.landavel.bts.business.jasondata;

public class MySignlistSend extends JsondataSend {
	public String userId;
	public long queryUserId;
	public long years;

}
