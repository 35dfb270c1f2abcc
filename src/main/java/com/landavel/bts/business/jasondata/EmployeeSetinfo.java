package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 设置头像接收类
 * 
 * 
 */
public class EmployeeSetinfo extends BaseGet
{
}
