/*
 * Adds no fields to BaseGet, so this response carries only what BaseGet holds.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairDelay extends BaseGet {
}
