/*
 * Holds a list of id-and-name Type pairs; Type is also reused elsewhere for agents and expenditure
 * targets.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 获取支出类型接收
 * 
 * 
 */
public class ExpenditureTypeGet extends BaseGet {

	/**
	 * 支出类型列表
	 */
	public ArrayList<Type> types;

	public static class Type {
		/**
		 * 支出类型Id
		 */
		public long id;
		/**
		 * 支出类型名称
		 */
		public String name;
	}
}
