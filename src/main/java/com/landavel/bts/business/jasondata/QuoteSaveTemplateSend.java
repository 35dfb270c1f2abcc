package com.landavel.bts.business.jasondata;

/**
 * 报价 模板 保存 请求
 */

public class QuoteSaveTemplateSend extends JsondataSend {
    public String userId;
    public String templateName;
    /**
     * Saves the given quote under templateName.
     */
    public long quoteId;
}
