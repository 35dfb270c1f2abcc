/*
 * Response listing records, each with a date, a flag and managers that each carry a count.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProjectPlantoonlist extends BaseGet {

	/**
	 * Record and its Manager are non-static inner classes, so each needs an enclosing instance.
	 */
	public class Record {
		public long dateTime;
		public boolean isExistsPlaToon;
		public class Manager {
			public long userId;
			public String userName;
			public int num;
		}

		public ArrayList<Manager> manager;
	}
	public ArrayList<Record> records;
}
