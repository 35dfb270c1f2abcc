/*
 * Holds a set of parts records as summary RepairPart entries. repairparts has no initializer, so
 * it is null until assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairPartsGetList extends BaseGet {
	
	public ArrayList<RepairPart> repairparts;
	
		public static class RepairPart{
            public long id;
            public String code;
            public long reqTime;
            public int status;
            public double money;
            public int billType;
            public String remark;
		}

}
