/*
 * A page of customers plus totalCount. Each Customer carries contact data, timestamps, flags and a
 * list of Process steps, each step with a name, manager, step, start time and end time. Both the
 * outer list and each process list start empty rather than null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerGetlist extends BaseGet{
    public static class Customer {
        public static class Process {
            public String name;
            public String manager;
            public String step;
            public long startTime;
            public long endTime;
        }

        public long custId;  //客户id
        public String custName;  //客户姓名
        public int sex;
        public String addr;
        public String phoneNo;
        public String salesman;
        public int specialCare;
        public ArrayList<Process> process= new ArrayList<>(); // 走过的流程图
        public long updateTime;  //维护时间
        public long addTime;

        public boolean leftAlarm;

        public long  dispacthTime;  // 下发时间
        public long finishTime;  //客户订单完成时间

        /**
         * leftday is a String, not a number, so any arithmetic on it needs parsing first.
         */
        public String leftday;


        public int contractType;

        /**
         * distance is a boxed Float and starts null, unlike the primitive fields around it, which
         * start at zero.
         */
        public Float  distance;

        public int custType;

        public String paymentInfo;

        public String processInfo;

        public int prjType;  //项目类型


    }

    public int totalCount;
    public  ArrayList<Customer> customers=new ArrayList<>();
}
