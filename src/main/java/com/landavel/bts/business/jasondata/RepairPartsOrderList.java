/*
 * Holds orders whose status, content and time sit inside a nested Code object. Both orders and
 * each Code start non-null, and time here is a string rather than a number.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairPartsOrderList extends BaseGet {
	
		public ArrayList<Order> orders = new ArrayList<Order>();
		
			public static class Order{
				public Code code = new Code();
                public static class Code{
                    public int status;
                    public String content;//申请内容
                    public String time;//申请时间
                }
			}

}
