/*
 * Response data with total, wait, start and finish counts and three customer lists, one per state;
 * the counts are separate fields, not list sizes.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 业务员我的客户列表
 */
public class ReportPrjstat extends BaseGet {

    public int totalNum;
    public int waitNum;
    public int startNum;
    public int finishNum;

    /**
     * The three customer classes share the same id, name, address and float coordinate fields but
     * are distinct types, so an element of one list cannot be added to another.
     */
    public ArrayList<WaitCustomer> waitCustomers = new ArrayList<>();
    public ArrayList<StartCustomer> startCustomers = new ArrayList<>();
    public ArrayList<FinishCustomer> finishCustomers = new ArrayList<>();

    public static class WaitCustomer {

        public long id;
        public String name;
        public String addr;
        public float lon;
        public float lat;
    }

    public static class StartCustomer {

        public long id;
        public String name;
        public String addr;
        public float lon;
        public float lat;
    }

    public static class FinishCustomer {

        public long id;
        public String name;
        public String addr;
        public float lon;
        public float lat;
    }

}
