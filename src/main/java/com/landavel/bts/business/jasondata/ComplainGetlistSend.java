/*
 * Request payload with a customer id and the user id.
 */
package com.landavel.bts.business.jasondata;

public class ComplainGetlistSend extends JsondataSend {
    public long custId;
    public String userId;
}
