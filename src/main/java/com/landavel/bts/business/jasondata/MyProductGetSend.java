package com.landavel.bts.business.jasondata;

/**
 * Paged product query with a search key.
 */
public class MyProductGetSend extends JsondataSend {
    /**
     * count : 0
     * start : 0
     * userId : string
     * key : string
     */

    public int count;
    public int start;
    public String userId;
    public String key;
}
