/*
 * Response listing inspection rows with code, ids, customer name, address, add time, type text,
 * project type and a failure count.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ConstructionInspectionList extends BaseGet{

    public ArrayList<Inspection> inspection = new ArrayList<>();

    public static class Inspection {

        public String code;

        public long id;

        public String custName;

        public String addr;

        public long addTime;

        public long custId;

        /**
         * Defaults to an empty string, so string calls on it do not throw when no value was set.
         */
        public String type = "";

        public int prjType;

        public int failNum;
    }
}
