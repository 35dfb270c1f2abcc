package com.landavel.bts.business.jasondata;

/**
 * Request to hand a task over to another user; toUserId is the receiving user.
 */
public class TaskTurnSend extends JsondataSend {

	/**转让任务*/
	public String userId;
	//开始时间
	public long reqTime;
	//任务id
	public long taskId;
	//转给指定用户
	public long toUserId;
	//转让原因
	public String remark;
}
