package com.landavel.bts.business.jasondata;

/**
 * 报价 模板 共享 请求
 */

public class QuoteTemplateShareSend extends JsondataSend {

    public String userId;
    public long templateId;
    /**
     * Sets the template's shared flag to this value.
     */
    public boolean isShared;
}
