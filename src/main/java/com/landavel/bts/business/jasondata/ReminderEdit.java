/*
 * Response to editing a reminder, returning the id of the edited reminder.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ReminderEdit extends BaseGet {
    //编辑提醒
    public long id;
}
