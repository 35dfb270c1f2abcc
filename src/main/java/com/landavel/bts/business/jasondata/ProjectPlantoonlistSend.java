/*
 * Request naming a user, a type, a key and a start and end time.
 */
package com.landavel.bts.business.jasondata;

public class ProjectPlantoonlistSend extends JsondataSend {

	public String userId;
	/**
	 * -1. 全部 0.经理1，1.经理2 ...
	 */
	public int type;
	public String key;
	public long startTime;
	public long endTime;
}
