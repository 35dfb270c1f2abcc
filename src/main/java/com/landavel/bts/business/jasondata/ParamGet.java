/*
 * BaseGet subclass adding a single string paramValue to the base fields.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ParamGet extends BaseGet {
	
	public String paramValue;

}
