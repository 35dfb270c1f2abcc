/*
 * JsondataSend subclass with a task id, executor remark and a Long list named photos.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class TaskFinishSend extends JsondataSend {

	public String userId;
	public long taskId;
	public String exeRemark;
	public ArrayList<Long> photos;
}
