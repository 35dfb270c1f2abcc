/*
 * Carries a rule id, keyword and paging values for a rule detail list request.
 */
package com.landavel.bts.business.jasondata;

public class IntegralRuleDetailSend extends JsondataSend {

    /**
     * userId
     */
    public String userId;
    public long ruleId;
    public String key;
    public int start;
    public int count;
}
