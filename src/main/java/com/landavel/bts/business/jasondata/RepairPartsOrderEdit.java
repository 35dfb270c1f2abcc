/*
 * A result type that adds no fields to what BaseGet provides.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairPartsOrderEdit extends BaseGet {

}
