/*
 * Request body for ending a reminder, holding its id and the user.
 */
package com.landavel.bts.business.jasondata;

public class ReminderFinishSend extends JsondataSend {
    public long id;//提醒对应的id
    public String userId;
}
