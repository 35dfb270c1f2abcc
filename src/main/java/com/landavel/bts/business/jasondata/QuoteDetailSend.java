/*
 * Request body that asks for one quote's details by quoteId for the given user.
 */
package com.landavel.bts.business.jasondata;

/**
 * 报价 单个详情 请求
 */

public class QuoteDetailSend extends JsondataSend {

    public String userId;
    public long quoteId;
}
