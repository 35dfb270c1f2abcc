package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 商家logo接收
 * 
 * 
 */
public class EmployeeLogoGet extends BaseGet
{
	/**
	 * logo的URL
	 */
	public String logoUrl;
}
