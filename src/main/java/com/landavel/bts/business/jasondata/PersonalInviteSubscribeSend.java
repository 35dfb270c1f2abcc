/*
 * JsondataSend subclass with user id, companyCode and a province string list that starts empty.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PersonalInviteSubscribeSend extends JsondataSend {
	public String userId;
	public String companyCode;
	public ArrayList<String> province = new ArrayList<String>();
}
