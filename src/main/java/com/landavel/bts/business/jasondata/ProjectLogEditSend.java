/*
 * Request for adding or editing a project log, wrapping the log and a flow id that may stay null.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ProjectLogEditSend extends JsondataSend {

	public String userId;
	public ProjectLog prjlog = new ProjectLog();
	public static class ProjectLog {
		public double money;
		public float hour;
		public String typeCode;
		public String imageIds;
		public long id;
		/**
		 * 客户 Id
		 */
		public long custId;
		/**
		 * 日志时间
		 */
		public long logTime;
		public String remark;
		public long userId;
		/**
		 * Reuses the install fee item type from CustomerOperateInstallFeeEditSend and starts
		 * empty.
		 */
		public ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem> items = new ArrayList<>();
	}
	public Long flowId;
	
	
}
