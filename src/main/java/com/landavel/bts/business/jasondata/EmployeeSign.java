package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 签到接收类
 * 
 * 
 */
public class EmployeeSign extends BaseGet
{
}
