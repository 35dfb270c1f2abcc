/*
 * Request for the team sign-in list of the day given by dateTime.
 */
package com.landavel.bts.business.jasondata;

public class TeamSignlistSend extends JsondataSend {

	public String userId;
	public long dateTime;//指定某一天的签到列表
}
