/*
 * Request fields userId, start, count and key for fetching picking records.
 */
package com.landavel.bts.business.jasondata;

public class PickingListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
}
