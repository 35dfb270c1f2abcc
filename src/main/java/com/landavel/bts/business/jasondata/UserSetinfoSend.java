/*
 * Profile update request: sex (1 male, 2 female), nickname and photo id.
 */
package com.landavel.bts.business.jasondata;

public class UserSetinfoSend extends JsondataSend {

	public String userId;
	//1:男；2：女
	public int sex;
	public String nickName;
	public long photoId;
}
