/*
 * Response type extending BaseGet with a list of Data rows. Each row holds an id, type, code,
 * time, type name and a nested agent and store.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class StorageInOutHistoryList extends BaseGet{
	/**
	 * Initialised empty, so a fresh instance never holds a null list.
	 */
	public ArrayList<Data> list=new ArrayList<>();

	public static class Data {
		public long id;
		/**
		 * 入库：1调拨入库,2采购入库,3其他入库,4借用入库,5销退入库;
		 * 出库：1调拨出库,2销售出库,3其他出库,4借用出库,5返厂出库<br>
		 */
		public int type;
		public String code;
		public long time;
		public String typeName;
		public Agent agent;
		public Store store;
		
		public static class Agent {
			public int agentId;
			public String agentName;
		}
		public static class Store{
			public int storeId;
			public String storeName;
		}
	}
}
