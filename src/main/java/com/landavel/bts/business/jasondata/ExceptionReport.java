package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 异常上报接收
 * 
 * 
 */
public class ExceptionReport extends BaseGet
{
}
