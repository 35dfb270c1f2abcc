package com.landavel.bts.business.jasondata;

/**
 * Parameter lookup request selected by type.
 */
public class ParamGetSend extends JsondataSend {
	
	/**
	 * type =11 system version
	 */
	public int type;

}
