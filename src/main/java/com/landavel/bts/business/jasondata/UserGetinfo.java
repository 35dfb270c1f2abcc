/*
 * User profile response; user starts as an empty User, so it is non-null until reassigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class UserGetinfo extends BaseGet {

	public User user=new User();
	public static class User{
		public int sex;
		public String nickName;
		public String photoUrl;
	}
}
