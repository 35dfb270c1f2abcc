/*
 * Request payload selecting a year and month, with the user id.
 */
package com.landavel.bts.business.jasondata;

public class BirthdayStatSend extends JsondataSend {
    public int year;
    public int month;
    public String userId;
}
