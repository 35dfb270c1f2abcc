/*
 * Response type extending BaseGet with one Task. The Task nests detail, handle, image and customer
 * lists plus a type code and name. All nested classes are plain field holders.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class TaskDetailNew extends BaseGet {

	/**
	 * Unlike the Task's own lists, task itself starts null, so callers must check it before
	 * reading details or handles.
	 */
	public Task task;
	public static class Task{
		public ArrayList<Detail> details = new ArrayList<TaskDetailNew.Task.Detail>();
		public ArrayList<Handle> handles = new ArrayList<TaskDetailNew.Task.Handle>();
		public ArrayList<Image> images = new ArrayList<TaskDetailNew.Task.Image>();
		public ArrayList<Customer> customer = new ArrayList<TaskDetailNew.Task.Customer>();
		public TypeModel typeModel;
		public long reqTime;
	 public String createUserName;
	 public long addTime;
	 public String content;
	 public String turnUserName;
	 public String turnRemark;
	 public long createUserId;
		

		public static class Handle{
			public String toUser;
			public int handleType;
			public String remark;
			/**
			 * handleTime and dealTime are separate longs; nothing here relates one to the other.
			 */
			public long handleTime;
			/**记录创建时间*/
			public long dealTime;
		}
		
		public static class Detail{
			public int status;
			public String exeRemark;
			public long realTime;
			public long exeUserId;
			public String exeUserName;
			public String photoUrl;
			public ArrayList<ImageIcon> images;
		}
		
		/**
		 * Task.Image keeps url and smallurl as separate strings, while Detail's images use
		 * ImageIcon instead, so the two image lists have different shapes.
		 */
		public static class Image{
			public long id;
			public String url;
			public String ext;
			public String name;
			public String smallurl;
		}
		
		public static class TypeModel{
			public String code;
			public String name;
		}
		
		public static class Customer{
			public long id;
			public String name;
			public String phoneNo;
			public int custType;
			public String addr;
		}
	}
}
