/*
 * Holds sales figures in two groups: customer counts by category and money amounts by kind, each
 * paired with an upper value.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class IntelligenceSaleGet extends BaseGet {

    /**
     * cust and money are not pre-initialised, so either can be null, as can any of their nested
     * entries.
     */
    public Cust cust;
    public Money money;

    public static class Cust {
        public CustomerCount contract;
        public CustomerCount intent;
        public CustomerCount droped;
        public CustomerCount resource;
        public CustomerCount complain;
    }

    /**
     * CustomerCount and MoneyNumber share one shape: a current value and an upper value, int for
     * counts and float for money.
     */
    public static class CustomerCount {
        public int count;
        public int upperCount;
    }

    public static class Money {
        public MoneyNumber contract;
        public MoneyNumber pay;
        public MoneyNumber back;
    }

    public static class MoneyNumber {
        public float nowMoney;
        public float upperMoney;
    }

}
