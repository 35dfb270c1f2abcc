/*
 * JsondataSend subclass carrying a user id and a double latitude and longitude.
 */
package com.landavel.bts.business.jasondata;

public class NearbyCustomerSend extends JsondataSend {

    public String userId;
    public double latitude;
    public double longitude;
}
