/*
 * Response type that adds no fields to BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PlanstepEnd extends BaseGet {
}
