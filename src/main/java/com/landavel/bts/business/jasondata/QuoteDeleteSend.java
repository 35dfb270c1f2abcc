/*
 * Request body that deletes the quote identified by quoteId for the given user.
 */
package com.landavel.bts.business.jasondata;

/**
 * 报价 删除 请求
 */

public class QuoteDeleteSend extends JsondataSend {

    public String userId;
    public long quoteId;
}
