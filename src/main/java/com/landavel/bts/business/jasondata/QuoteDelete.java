package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 报价 删除 响应
 */

public class QuoteDelete extends BaseGet {
}
