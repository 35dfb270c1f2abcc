/*
 * Request body for a reminder's detail, naming it by id with the user.
 */
package com.landavel.bts.business.jasondata;

public class ReminderDetailSend extends JsondataSend {
    public long id;
    public String userId;
}
