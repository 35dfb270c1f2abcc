/*
 * Adds no fields of its own; only what BaseGet declares is carried.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class InspectionFinish extends BaseGet {
}
