/*
 * Request body for delaying a reminder, naming it by id with a new remindTime.
 */
package com.landavel.bts.business.jasondata;

public class ReminderDelaySend extends JsondataSend {
    public long id;//提醒对应的id
    public long remindTime;
    public String userId;
}
