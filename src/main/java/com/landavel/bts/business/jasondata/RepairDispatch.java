/*
 * Response type for a dispatch call; it adds no fields to BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairDispatch extends BaseGet {
}
