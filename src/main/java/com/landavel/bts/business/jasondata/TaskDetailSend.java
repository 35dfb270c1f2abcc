/*
 * JsondataSend subclass with a task id, an isRead integer and a user id.
 */
package com.landavel.bts.business.jasondata;

public class TaskDetailSend extends JsondataSend{

	public long taskId;
	public int isRead;
	public String userId;
}
