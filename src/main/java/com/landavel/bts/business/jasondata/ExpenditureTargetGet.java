package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * ExpenditureTargetGet接收
 * 
 * 
 */
public class ExpenditureTargetGet extends BaseGet {

	/**
	 * 支出目标类
	 */
	public ArrayList<ExpenditureTypeGet.Type> targets;
}
