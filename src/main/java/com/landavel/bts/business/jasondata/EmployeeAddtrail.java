/*
 * Adds no fields; the result of a track upload rests on BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class EmployeeAddtrail extends BaseGet {//轨迹上报
}
