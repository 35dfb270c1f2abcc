/*
 * Response type extending BaseGet that returns a single task id.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class TaskEdit extends BaseGet{
	
	  public long taskId;
}
