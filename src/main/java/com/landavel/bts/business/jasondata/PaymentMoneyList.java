/*
 * BaseGet subclass holding retList rows with pay amounts, custName, custAddr, custId, custType,
 * pay time and saleMan.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PaymentMoneyList extends BaseGet {

    public ArrayList<RetList> retList = new ArrayList<RetList>();

    public static class RetList {

        /**
         * Boxed Float, and realPayMoney a boxed Double, so either can be null instead of 0.
         */
        public Float payMoney;
        public Double realPayMoney;
        public String custName;
        public String custAddr;
        public long custId;
        public long payTime;
        public String saleMan;
        public int custType;
    }
}
