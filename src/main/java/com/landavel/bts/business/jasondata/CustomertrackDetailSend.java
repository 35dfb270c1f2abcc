/*
 * Track id and user id, with no defaults.
 */
package com.landavel.bts.business.jasondata;

public class CustomertrackDetailSend extends JsondataSend {
    public long trackId;
    public String userId;
}
