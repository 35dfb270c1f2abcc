/*
 * Holds Record entries, each with an id, two times, user names, a type with its typeName, a
 * guarantee value and a newStatus value.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerGetCustRepairList extends BaseGet {

    public static class Record {

        public long id;
        public long addTime;
        public String userNames;
        public int type;
        public String typeName;
        public int guarantee;


        public int newStatus;
        public long checkTime;

    }

    /**
     * Starts null until assigned.
     */
    public ArrayList<Record> records;

}
