/*
 * Holds a list of order summaries, each with code, time, content, status, customer and handler.
 * orders is null until assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairPartsOrderGetList extends BaseGet {
	
	public ArrayList<Order> orders;
	
		public static class Order{
			public long id;
            public String code;
            public long time;
            public String content;
			public int status;
            public String custName;//客户名称
            public String userName;//经办人
		}

}
