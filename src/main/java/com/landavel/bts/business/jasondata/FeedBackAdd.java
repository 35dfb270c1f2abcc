package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 反馈添加接收
 * 
 *
 */
public class FeedBackAdd extends BaseGet
{
}
