/*
 * Holds task counts keyed by function id; functions starts as an empty list, so it is not null
 * unless reassigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 功能任务数量
 * 
 * 
 */
public class FunctionGettaskcount extends BaseGet
{
   
	/**
	 * 功能
	 */
	public ArrayList<Function> functions = new ArrayList<>();
	public static class Function
	{
		/**
		 * 功能ID
		 */
		public int functionId;
		
		/**
		 * 任务数量
		 */
		public int taskCount;
	}
}
