package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Response holder with a list of customer rows for an acceptance listing. Each row has times,
 * project and customer types, contact data, staff names, status and step name.
 */
public class AcceptanceGetlist extends BaseGet {

    /**
     * Starts as an empty list rather than null, so it can be iterated before any data is filled
     * in.
     */
    public ArrayList<Customer> customers = new ArrayList<>();


    public static class Customer {
        public long id;
        public long addTime;
        public int prjType;

        public int custType;


        public String custName;
        public int sex;
        public String addr;

        public String phoneNo;
        public String salesman;

        public String salesmanName;
        public String checkerName;
        public String managerName;

        public long finishTime;
        public int status;
        public String stepName;
    }

}
