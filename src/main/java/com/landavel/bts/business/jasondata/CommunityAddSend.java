/*
 * Request payload with a county id, a name and the user id.
 */
package com.landavel.bts.business.jasondata;

public class CommunityAddSend extends JsondataSend {
    public long countyId;
    public String name;
    public String userId;
}
