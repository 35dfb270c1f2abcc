/*
 * Holds a total and a list of named salary items, extending BaseGet.
 */
package com.landavel.bts.business.jasondata.employee;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class EmployeeMySalaryGet extends BaseGet {
    public double totalMoney;
    public ArrayList<SalaryItem> salarys = new ArrayList<>();


    public static class SalaryItem {
        public String itemName;
        /**
         * Kept as a String while totalMoney is a double, so summing items needs parsing; nothing
         * here checks that the items add up to the total.
         */
        public String money;
    }
}
