/*
 * Response model listing reminder records, each with an end time, days left, customer and product
 * details and the customer id. The list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class MaintainReminderList extends BaseGet {

    /**
     * records : [{"addr":"string","endTime":0,"leftDays":0,"remark":"string","custName":"string","phoneNo":"string","productName":"string","productCode":"string","maintainName":"string","model":"string","maintainTime":0,"custId":0},{"addr":"string","endTime":0,"leftDays":0,"remark":"string","custName":"string","phoneNo":"string","productName":"string","productCode":"string","maintainName":"string","model":"string","maintainTime":0,"custId":0}]
     */

    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public String addr;

        public long endTime;

        /**
         * leftDays arrives as given. Nothing here derives it from endTime.
         */
        public int leftDays;

        public String remark;

        public String custName;

        public String phoneNo;

        public String productName;
        public String productCode;
        public String maintainName;
        public String model;
        /**
         * maintainTime is an int, unlike the long endTime, so it is not held as a timestamp here.
         */
        public int maintainTime;

        public long custId;

    }
}
