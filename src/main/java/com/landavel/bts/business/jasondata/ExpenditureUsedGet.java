/*
 * Carries a single flag that tells whether something has been used.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ExpenditureUsedGet extends BaseGet {

	/**
	 * 是否已使用
	 */
	public boolean used;
}
