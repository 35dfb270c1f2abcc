/*
 * Holds search and paging fields, with a boxed type that may stay null.
 */
package com.landavel.bts.business.jasondata;

public class RepaymentListGetSend extends JsondataSend {
    public String userId;
    public String key;
    public int count;
    public int start;
    public Integer type;
}
