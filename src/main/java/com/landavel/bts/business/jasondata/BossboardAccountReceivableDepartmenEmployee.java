/*
 * Response with a total and a list of customers, each with address, a long date, an overdue value
 * held as text, a user name and boxed amounts.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BossboardAccountReceivableDepartmenEmployee extends BaseGet {
    public Double totalMoney;
    public ArrayList<Customer> customers = new ArrayList<>();
    public static class Customer {
        public long custId;
        public String custName;
        public String addr;
        /**
         * A long timestamp, while overDate below is a String, so the two cannot be compared
         * without conversion.
         */
        public long date;
        public String overDate;
        public String userName;
        /**
         * Boxed Double; both amounts can be null, and unboxing a null throws.
         */
        public Double money;
        public Double restMoney;
    }
}
