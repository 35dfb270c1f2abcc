/*
 * Carries a user id, keyword and paging values for a score list request.
 */
package com.landavel.bts.business.jasondata;

public class IntegralListGetSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
}
