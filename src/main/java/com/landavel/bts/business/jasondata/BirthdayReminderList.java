/*
 * Response listing birthday reminders per customer, with a day count, address, phone and birthday
 * timestamp.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BirthdayReminderList extends BaseGet {
    /**
     * Starts empty rather than null, so loops over it need no guard.
     */
    public ArrayList<Record> records = new ArrayList<>();
    public static class Record {
        public long custId;
        public String custName;
        public int dayNum;
        public String addr;
        public String phoneNo;
        public long birthday;
    }
}
