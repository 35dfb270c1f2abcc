/*
 * Response data pairing a total amount with per-salesman amounts; the total is not summed from the
 * list here.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 审核经理报表
 *
 */

public class ReportDeptmoney extends BaseGet {
    public Double totalMoney = 0d;
    public ArrayList<Emp> emps = new ArrayList<>();

    public static class Emp {

        public String salesman;
        public Double money = 0d;
    }

}
