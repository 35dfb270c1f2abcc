/*
 * Request naming a user, a type, a start and count, a dateTime, and a manager id and type.
 */
package com.landavel.bts.business.jasondata;

public class ProjectPlantoonDetailSend extends JsondataSend {

	public String userId;
	/**
	 * -1. 全部 0.经理1，1.经理2 ...
	 */
	public int type;
	public int start;
	public int count;
	public long dateTime;
	public long managerUserId;
	public int managerType;
}
