/*
 * Response listing birthday records, each with customer contact details, a type name, a remark and
 * two long timestamps.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BirthdayRecordList extends BaseGet {
    /**
     * Initialized empty so a fresh instance can be iterated without a null check.
     */
    public ArrayList<Record> records = new ArrayList<>();
    public static class Record{
        public long id;
        public String custName;
        public String phoneNo;
        public String addr;
        public long addTime;
        public String classTypeName;
        public String remark;
        public long birthday;
    }
}
