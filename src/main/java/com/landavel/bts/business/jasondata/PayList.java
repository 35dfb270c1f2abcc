/*
 * BaseGet subclass holding payments, each with id, code, a method code and name, float money, pay
 * time, remark and status.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PayList extends BaseGet {

    /**
     * Null until assigned, not an empty list.
     */
    public ArrayList<Payment> payments;

    public static class Payment {

        public long id;
        public String code;
        public PaymentMethod paymentMethod;
        public float money;
        public long payTime;
        public String remark;
        public int status;

        public static class PaymentMethod {

            public String code;
            public String name;
        }
    }
}
