/*
 * Request body asking for the counties of one city by cityId, with userId.
 */
package com.landavel.bts.business.jasondata;

public class CountyGetSend extends JsondataSend {

    public String userId;
    public long cityId;
}
