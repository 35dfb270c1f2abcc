/*
 * Team sign-in list response: the outer signTotalNum counts everyone signed in that day, while
 * each Record carries one user's count, place, time and Photo list; Record and Photo are
 * non-static inner classes.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/*
 * 获取团队签到列表
 */
public class TeamSignlist extends BaseGet {

	public ArrayList<Record> records;
	public int signTotalNum;//	当日签到的总人数
	public class Record{
		public String userName;
		public long userId;
		public int signTotalNum;//指定某一天，用户的签到次数
		public String addr;
		public float longitude,latitude;
		public String time;
		public String photoUrl;
		public String remark;
		public ArrayList<Photo> photos;
		public class Photo{
			public long id;
			public String ext;
			public String url;
			public String smallurl;
		}
	}
}
