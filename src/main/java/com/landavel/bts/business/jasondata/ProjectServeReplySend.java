/*
 * Request carrying the reply remark for one visit record id.
 */
package com.landavel.bts.business.jasondata;

public class ProjectServeReplySend extends JsondataSend {

	public String userId;
	/**
	 * 回访记录 Id
	 */
	public long id;
	public String replyRemark;

}
