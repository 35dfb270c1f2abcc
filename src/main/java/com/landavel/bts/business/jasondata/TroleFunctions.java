/*
 * Role permission response: each Module groups its Functions; Module.check starts false for
 * select-all, while Function.check is an Integer and stays null unless set.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class TroleFunctions extends BaseGet {

	public ArrayList<Module> modules;
	public static class Module{
		public String moduleName;
		public Integer moduleId;
		public ArrayList<Function> functions;
		public Boolean check = false;//用于全选功能
	}
	public static class Function{
		public Integer check;
		public String functionName;
		public String functionKey;
	}
}
