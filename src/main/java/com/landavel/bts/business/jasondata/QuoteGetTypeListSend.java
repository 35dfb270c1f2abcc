package com.landavel.bts.business.jasondata;

/**
 * 报价 获取 类型列表 请求
 */

public class QuoteGetTypeListSend extends JsondataSend {

    public String userId;
    /** 1 :新版 */
    public int isNew;
}
