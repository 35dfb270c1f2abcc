/*
 * Response data holding a list of customer-type groups, each with a name, a count and a breakdown
 * of that count by department.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 审核经理报表
 */

public class ReportCustomer extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public int custType;
        public String custtypeName;
        public int count;
        /**
         * Per-department entries for this type; the list starts empty rather than null.
         */
        public ArrayList<Dept> depts = new ArrayList<>();

        public static class Dept{

            public long id;
            public String name;
            public int count;
        }
    }
}
