/*
 * Carries a rule type, keyword and paging values for a rule list request.
 */
package com.landavel.bts.business.jasondata;

public class IntegralRuleSend extends JsondataSend {

    /**
     * userId
     */
    public String userId;
    /**
     * 录分细分分类
     */
    public int type;
    public String key;
    public int start;
    public int count;
}
