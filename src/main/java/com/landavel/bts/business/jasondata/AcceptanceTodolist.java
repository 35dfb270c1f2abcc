package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Response holder with a list of to-do customer rows, each with times, project and customer types,
 * plan detail id, contact data, staff names and status.
 */
public class AcceptanceTodolist extends BaseGet {

    public ArrayList<Customer> customers = new ArrayList<>();


    public static class Customer {

        public long addTime;
        public String stepName;
        public String salesman;
        public long finishTime;
        public String salesmanName;
        public int prjType;
        /**
         * planDetailId is an int here, while AcceptanceSubmitSend takes its plan id as an Integer
         * that can be null.
         */
        public int planDetailId;
        public String addr;
        public int sex;
        public String managerName;

        public int custType;

        public long custId;
        /**
         * status is the only row field with an explicit initializer, and it is 0 until it is set.
         */
        public int status = 0;


        public String custName;
        public String phoneNo;
        public String checkerName;
    }
}
