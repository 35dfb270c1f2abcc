/*
 * Request body for the list of reminder functions, holding only the user id.
 */
package com.landavel.bts.business.jasondata;

public class ReminderGetfunctionSend  extends JsondataSend {
    public String userId;
}
