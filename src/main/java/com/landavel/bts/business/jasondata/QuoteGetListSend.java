/*
 * Request for a page of quotes, where start and count bound the page and key and type are sent as
 * given.
 */
package com.landavel.bts.business.jasondata;

/**
 * 报价 获取列表 请求
 */

public class QuoteGetListSend extends JsondataSend {

    public String userId;
    public String type;
    public String key;
    public int count;
    public int start;
}
