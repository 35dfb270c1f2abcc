/*
 * Lists Column entries, each with the strings lable, key, type, code and promt and the boolean
 * isMust.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerGetColInfo extends BaseGet {
    /**
     * Starts null until assigned.
     */
    public ArrayList<Column> columns;



    public static class Column
    {
        public String lable;
        public String key;
        public String type;
        public String code;
        public String promt;

        public boolean isMust;
    }
}
