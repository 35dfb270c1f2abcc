/*
 * JsondataSend subclass naming a task by id, together with a user id.
 */
package com.landavel.bts.business.jasondata;

public class TaskDeleteSend extends JsondataSend {
	public String userId;
	public long taskId;
}
