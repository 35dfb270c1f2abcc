/*
 * Response type extending BaseGet with one task. The task holds a status, executor, creator,
 * times, content and an image list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class TaskDetail extends BaseGet {
	/**
	 * Created eagerly, so task is non-null on a fresh instance; its images list, however, starts
	 * null.
	 */
	public Task task = new Task();
	public static class Task {
		public int status;
		public String exeRemark;
		public String exeUserName;
		public int exeUserId;
		public String createUserName;
		public long createUserId;
		public long realTime;
		public long reqTime;
		public ArrayList<Image> images;
		public String content;
		public static class Image {
			public long id;
			public String url;
		}
	}
}
