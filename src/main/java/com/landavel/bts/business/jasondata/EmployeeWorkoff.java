package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 勤务下班签到接收
 * 
 * 
 */
public class EmployeeWorkoff extends BaseGet
{
}
