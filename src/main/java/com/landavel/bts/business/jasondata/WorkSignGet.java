/*
 * Sign-in record response; signInfos starts empty, and each SignInfo holds one employee's day,
 * with sign-in, midday in/out and sign-out times and places all kept as strings, plus a
 * late-or-early flag.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/*
 * 
 * 获取签到信息
 */
public class WorkSignGet extends BaseGet {
	public ArrayList<SignInfo> signInfos = new ArrayList<>();
	public static class SignInfo {
		public boolean flag;//true表示是否迟到或是早退
		public String deptName;
		public String empName;
		public String empCode;
		public String signDate;
		public String signInTime;
		public String signInAddr;
		public String signMiddleInTime;
		public String signMiddleInAddr;
		public String signMiddleOutTime;
		public String signMiddleOutAddr;
		public String signOutTime;
		public String signOutAddr;
	}
}
