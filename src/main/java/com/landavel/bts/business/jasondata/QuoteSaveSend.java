/*
 * Request body that saves the quote with quoteId against the customer custId for the given user.
 */
package com.landavel.bts.business.jasondata;

/**
 * 报价 保存 请求
 */

public class QuoteSaveSend extends JsondataSend {

    public String userId;
    public long quoteId;
    public long custId;
}
