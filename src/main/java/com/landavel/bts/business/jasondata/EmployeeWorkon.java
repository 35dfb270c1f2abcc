package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 勤务签到
 * 
 * 
 */
public class EmployeeWorkon extends BaseGet
{
}
