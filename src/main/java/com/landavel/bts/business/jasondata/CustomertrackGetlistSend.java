/*
 * Paging by int count and start, plus a user id and a customer id.
 */
package com.landavel.bts.business.jasondata;

public class CustomertrackGetlistSend extends JsondataSend {
    public int count;  // 默认分页条目
    public int start;

    public String userId;

    public long custId;

}
