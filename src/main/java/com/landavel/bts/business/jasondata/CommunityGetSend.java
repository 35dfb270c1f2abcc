/*
 * Request payload with a county id and a search key.
 */
package com.landavel.bts.business.jasondata;

public class CommunityGetSend extends JsondataSend {
    public long countyId;
    public String key;

}
