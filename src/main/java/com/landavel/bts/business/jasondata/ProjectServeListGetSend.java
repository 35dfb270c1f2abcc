/*
 * Request naming a user, a status, a key, and the start and count.
 */
package com.landavel.bts.business.jasondata;

public class ProjectServeListGetSend extends JsondataSend {

	public String userId;
	/**
	 * 0.未回访 1.已回访，空为全部
	 */
	public int status;

	public String key;

	public int start;

	public int count;

}
