/*
 * BaseGet subclass wrapping one Payment with code, method, float money, pay time, remark,
 * custName, status, opinion and images.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PayDetail extends BaseGet {

    /**
     * Null until assigned; nothing here creates the Payment object eagerly.
     */
    public Payment payment;

    public static class Payment {

        public long id;
        public String code;
        public PaymentMethod paymentMethod;
        public float money;
        public long payTime;
        public String remark;
        public String custName;
        public int status;
        public String opinion;
        /**
         * Each Image holds a long id and two URL strings, url and smallurl; the list starts null.
         */
        public ArrayList<Image> images;

        public static class Image {

            public long id;
            public String url;
            public String smallurl;
        }

        public static class PaymentMethod {

            public String code;
            public String name;
        }
    }
}
