package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 报价 保存 响应
 */

public class QuoteSave extends BaseGet{
}
