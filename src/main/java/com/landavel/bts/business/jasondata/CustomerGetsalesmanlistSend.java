/*
 * Holds only the user id on top of JsondataSend.
 */
package com.landavel.bts.business.jasondata;

public class CustomerGetsalesmanlistSend extends JsondataSend {

    public String userId;
}
