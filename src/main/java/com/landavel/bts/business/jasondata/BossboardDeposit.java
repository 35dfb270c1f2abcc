/*
 * Response with a boxed total and a list of customer rows holding date, address, overdue text,
 * user name and amount.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BossboardDeposit extends BaseGet {
    public Double totalMoney;
    /**
     * Named customers but typed as Result; a null total above unboxes into a NullPointerException.
     */
    public ArrayList<Result> customers = new ArrayList<>();
    public static class Result {
        public String custName;
        public long date;
        public String addr;
        public String overDate;
        public String userName;
        public Double money;
    }
}
