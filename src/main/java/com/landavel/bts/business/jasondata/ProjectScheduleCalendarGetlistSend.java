package com.landavel.bts.business.jasondata;

/**
 * Request body for the schedule calendar between startTime and endTime.
 */
public class ProjectScheduleCalendarGetlistSend extends JsondataSend {

	public String userId;
	/**
	 * 1-经销商 2-机构
	 */
	public int type;

	/**
	 * 当 type = 2 的时候 一定要填
	 */
	public String organId;
	/**
	 * 登陆人所在的组(老虎组、木头组、豹子组)ID
	 */
	public long managerUserId;
	public String key;
	
	public long startTime;
	
	public long endTime;
	
}
