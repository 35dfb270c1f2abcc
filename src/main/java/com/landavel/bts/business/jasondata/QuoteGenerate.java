/*
 * Holds a parsed quote generation response: the id of the generated quote and a URL returned with
 * it.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 报价 生成 响应
 */

public class QuoteGenerate extends BaseGet {
    public long id;
    public String url;
}
