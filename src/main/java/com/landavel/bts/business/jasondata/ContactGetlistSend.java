/*
 * Request payload with the user id and a customer id.
 */
package com.landavel.bts.business.jasondata;

public class ContactGetlistSend extends JsondataSend {
    public String userId;
    public long custId;
}
