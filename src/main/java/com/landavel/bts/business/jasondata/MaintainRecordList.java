/*
 * Response model listing maintenance records with customer, contact, address, product and
 * maintenance names. The list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class MaintainRecordList extends BaseGet {

    /**
     * records : [{"addr":"string","addTime":0,"remark":"string","custName":"string","phoneNo":"string","id":0,"classTypeName":"string","productName":"string","productCode":"string","maintainName":"string","model":"string"},{"addr":"string","addTime":0,"remark":"string","custName":"string","phoneNo":"string","id":0,"classTypeName":"string","productName":"string","productCode":"string","maintainName":"string","model":"string"}]
     */

    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public String addr;
        /**
         * addTime is a primitive long, so a missing key reads as 0 rather than null.
         */
        public long addTime;
        public String remark;
        public String custName;
        public String phoneNo;
        /**
         * Only a record id is carried here, whereas MaintainReminderList.Record also carries a
         * custId.
         */
        public long id;
        public String classTypeName;
        public String productName;
        public String productCode;
        public String maintainName;
        public String model;

    }
}
