/*
 * Response holding a dateTime and its records, each with times, customer, address, coordinates and
 * group name.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProjectPlantoonDetail extends BaseGet {

	public long dateTime;
	/**
	 * Non-static inner class, so each Record needs an enclosing instance to be created.
	 */
	public class Record {
		public long startTime;
		public long endTime;
		public String time;
		public long custId;
		public String custName;
		public String addr;
		public float longitude;
		public float latitude;
		public String groupName;
	}

	public ArrayList<Record> records;
}
