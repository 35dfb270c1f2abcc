/*
 * BaseGet subclass holding backlist rows with id, code, pickCode, custName, storeName, userName,
 * time, status and remark.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PickBackList extends BaseGet {

    /**
     * Starts as an empty list rather than null until replaced.
     */
    public ArrayList<Data> backlist = new ArrayList<Data>();

    public static class Data {

        public long id;
        public String code;
        public String pickCode;
        public String custName;
        public String storeName;
        public String userName;
        public long time;
        public int status;
        public String remark;

    }
}
