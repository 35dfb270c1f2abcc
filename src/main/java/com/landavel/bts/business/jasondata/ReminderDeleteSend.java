/*
 * Request body for deleting a reminder, holding its id and the acting user.
 */
package com.landavel.bts.business.jasondata;

public class ReminderDeleteSend extends JsondataSend {
    public long id;
    public String userId;
}
