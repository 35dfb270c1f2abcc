/*
 * Response type extending BaseGet that lists tasks. Each task has names, times, an id, a status
 * and a list of Detail entries.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class TaskGetlist extends BaseGet {

	public ArrayList<Task> tasks = new ArrayList<TaskGetlist.Task>();

	public static class Task {
		/** 主题/内容 */
		public String content;
		/** 任务类型名称 */
		public String typeName;
		/** 创建者名称 */
		public String createUserName;
		/** 执行者名称 */
		public String exeUserName;
		/** 添加时间 */
		public long addTime;
		/** 开始日期 */
		public long reqTime;
		public long id;
		public int status;
		/**
		 * Both tasks and each Task's details list start empty, so loops over a fresh instance need
		 * no null check.
		 */
		public ArrayList<Detail> details = new ArrayList<TaskGetlist.Task.Detail>();

		public static class Detail {
			public int status;
			public String exeRemark;
			public long realTime;
			public String exeUserName;
			public long exeUserId;
		}
	}
}
