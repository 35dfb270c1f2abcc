/*
 * BaseGet subclass holding records, each a long time with week and name strings.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class NoSignList extends BaseGet {
    /**
     * Starts as an empty list rather than null until replaced.
     */
    public ArrayList<Record> records = new ArrayList<Record>();

    public static class Record {
        public long time;
        public String week;
        public String name;
    }
}
