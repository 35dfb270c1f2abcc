/*
 * JsondataSend subclass naming a task, a delay time and a remark.
 */
package com.landavel.bts.business.jasondata;

public class TaskDelaySend extends JsondataSend {
	
	public String userId;
	public long taskId;
	public long delayTime;
	public String remark;
}
