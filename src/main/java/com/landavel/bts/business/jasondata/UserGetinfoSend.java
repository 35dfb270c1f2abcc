/*
 * Request naming the user whose profile is fetched.
 */
package com.landavel.bts.business.jasondata;

public class UserGetinfoSend extends JsondataSend {

	public String userId;
}
