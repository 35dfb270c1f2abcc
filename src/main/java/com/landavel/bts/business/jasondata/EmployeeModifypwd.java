package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 员工修改密码接收类
 * 
 * 
 */
public class EmployeeModifypwd extends BaseGet
{
}
