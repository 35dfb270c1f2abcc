/*
 * Request for a page of quote templates, where start and count bound the page and userType, type
 * and key are sent with it.
 */
package com.landavel.bts.business.jasondata;

/**
 * 报价 模板 获取列表 请求
 */

public class QuoteGetTemplateListSend extends JsondataSend {

    public String userId;
    public int userType;
    public String type;
    public String key;
    public int count;
    public int start;
}
