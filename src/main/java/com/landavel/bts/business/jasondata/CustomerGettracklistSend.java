/*
 * Paging by count and start held as longs, where other types here use ints.
 */
package com.landavel.bts.business.jasondata;

public class CustomerGettracklistSend extends JsondataSend {

    public long count;
    public long start;

    public String userId;
}
