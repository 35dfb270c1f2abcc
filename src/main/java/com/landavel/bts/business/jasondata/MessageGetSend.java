package com.landavel.bts.business.jasondata;

/**
 * Paged message query filtered by read state.
 */
public class MessageGetSend extends JsondataSend {

    /**
     * count : 0
     * isRead : true
     * start : 0
     * userId : string
     * key : string
     */

    public int count;
    /**
     * A primitive, so false is always sent and the filter cannot be left out.
     */
    public boolean isRead;
    public int start;
    public String userId;
    public String key;
}
