/*
 * Response rows per salesman with contract, payment and balance amounts, sign and conversion
 * counts, and department and user names.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 业务员报表
 */
//业务员报表
public class ReportSalesReport extends BaseGet {
    /**
     * Not initialised, so it stays null until assigned, unlike the lists set to empty in other
     * report classes here.
     */
    public ArrayList<Record> record;

    public static class Record {
        public Double contractAmount;
        public Double payment;
        public Double contractBalance;
        public int signNum;
        public int resourceTranCustNum;
        public String deptName;
        public String userName;
    }
}
