/*
 * Response type extending BaseGet that lists storages, each a numeric id with a name.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class StorageGetList extends BaseGet{
	public ArrayList<Storage> storages;
	public static class Storage {
		public long id;
		public String name;
	}
}
