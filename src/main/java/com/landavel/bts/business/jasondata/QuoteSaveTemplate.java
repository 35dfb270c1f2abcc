package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 报价 模板 保存 响应
 */

public class QuoteSaveTemplate extends BaseGet{
}
