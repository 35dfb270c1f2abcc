/*
 * Request moving a customer's plan step to a new start and end time, with a remark.
 */
package com.landavel.bts.business.jasondata;

public class ProjectScheduleCalendarChangeTimeSend extends JsondataSend {

	public String userId;

	public long custId;

	public long startTime;
	public long endTime;
	public int planStepId;

	public String remark;

}
