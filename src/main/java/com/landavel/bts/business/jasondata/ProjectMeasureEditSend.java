/*
 * Request carrying a measurement to save, with its customer, id, time, remark, file ids and size
 * details.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ProjectMeasureEditSend extends JsondataSend {

	public String userId;
	
	public long custId;
	public long id;
	/**
	 * Boxed Boolean, so it can be left null as well as true or false.
	 */
	public Boolean newAdd;

	public long time;
	public String remark;
	public ArrayList<Integer> fileIds = new ArrayList<>();

	public ArrayList<Detail> details = new ArrayList<>();

	public static class Detail {
		public double inlength;
		public double inwidth;
		public double outlength;
		public double outwidth;
		/**
		 * 安装位置
		 */
		public String postion;
		public String remark;

		public String typeCode;
	}
}
