/*
 * Response listing people not yet signed in, grouped per organization into Records of Personnel
 * with Photos; the nested classes are non-static, so each needs an enclosing instance.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/*
 * 获取未签到签人员
 */
public class TeamNoSignlist extends BaseGet {

	public ArrayList<Record> records;
	public class Record{
		public String OrgName;
		public ArrayList<Personnel> personnels;
		public class Personnel{
			public long userId;
			public String userName;
			public String photoUrl;
			public ArrayList<Photo> photos;
			public class Photo{
				public long id;
				public String ext;
				public String url;
				public String smallurl;
			}
		}
	}
}
