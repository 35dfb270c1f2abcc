/*
 * A result type that adds only a primitive id to what BaseGet provides.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairPartsEdit extends BaseGet {
	
	public long id;

}
