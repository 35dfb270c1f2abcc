package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 取消收藏员工接收类
 * 
 * 
 */
public class EmployeeUncollection extends BaseGet
{
}
