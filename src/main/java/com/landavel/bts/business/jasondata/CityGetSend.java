/*
 * Request payload carrying the user id and a search key.
 */
package com.landavel.bts.business.jasondata;

public class CityGetSend extends JsondataSend {
    public String userId;
    public String key;
}
