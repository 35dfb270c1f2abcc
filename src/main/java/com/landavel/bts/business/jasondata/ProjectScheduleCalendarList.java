/*
 * Response listing named groups, each holding calendar records with customer, address, title,
 * start and end times and a step id.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProjectScheduleCalendarList extends BaseGet {

	public ArrayList<Records> records = new ArrayList<>();

	public static class Records {
		public String name;
		/**
		 * Starts empty, as does records above.
		 */
		public ArrayList<Record> record = new ArrayList<>();
		public static class Record {
			public String custName;
			public long custId;
			public String addr;
			public String title;
			public long start;
			public long end;
			public int stepId;
		}

	}
}
