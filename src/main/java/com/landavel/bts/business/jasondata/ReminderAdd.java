/*
 * Response to adding a reminder, carrying only the long id of the new reminder.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ReminderAdd extends BaseGet {
    public long id;
}
