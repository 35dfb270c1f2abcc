/*
 * JsondataSend subclass wrapping one eagerly created Task. The Task holds content, customers, a
 * required time, main and shared executor ids, images and a type code.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class TaskEditSend extends JsondataSend{
	
	public String userId;
	public Task task = new Task();
	
	public static class Task{
		public long id;
		public String content;
		public ArrayList<Customer> customer = new ArrayList<TaskEditSend.Task.Customer>();
		/**期望完成时间*/
		public long reqTime;
		/**主要负责人*/
		public int exeUserId;
		/**共同负责人*/
		public ArrayList<Integer> exeUserIds = new ArrayList<Integer>();
		public ArrayList<Image> images = new ArrayList<TaskEditSend.Task.Image>();
		public String typeCode;
		
		/**
		 * Uses boxed Integer and Long, so both fields may be null, unlike the primitive ids
		 * elsewhere in Task.
		 */
		public static class Customer{
			public Integer custType;
			public Long id;
		}
		
		public static class Image{
			public long id;
			public String url;
		}
	}
}
