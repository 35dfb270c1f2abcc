/*
 * Response type extending BaseGet that adds no fields of its own.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class TaskDelete extends BaseGet{
}
