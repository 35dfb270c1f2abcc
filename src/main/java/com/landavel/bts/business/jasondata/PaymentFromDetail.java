/*
 * BaseGet subclass wrapping one Records entry with code, pdate, orgCode, money, payee bank
 * details, remark, opinion, status, description, postDate, method, type, two ImageIcon lists and
 * customers.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class PaymentFromDetail extends BaseGet {

    /**
     * Null until assigned; once present, its customer list starts empty rather than null.
     */
    public Records records;

    public static class Records {

        public long id;
        public String code;
        public long pdate;
        public OrgCode orgCode;
        public double money;
        public String payeeName;
        public String payeeBankNo;
        public String payeeBank;
        public String remark;
        public String opinion;
        public int status;
        public String description;
        public long postDate;
        public PayMentMethod payMentMethod;
        public PaymentType type;
        /**
         * Despite the name, holds ImageIcon objects rather than numeric ids, as postFiles does.
         */
        public ArrayList<ImageIcon> photoIds;
        public ArrayList<ImageIcon> postFiles;
        public ArrayList<Customer> customer = new ArrayList<Customer>();

        public static class Customer {

            /**
             * id和name
             */
            public long id;
            public String name;
            public int custType;
            /**
             * Starts at 0, so a customer without an amount reads as zero rather than needing a
             * null check.
             */
            public float money = 0;
            public String addr;
        }

    }

    public static class PayMentMethod {
        public String mentMethod;
        public String mentMethodName;
    }

    public static class PaymentType {
        public String name;
        public String code;
    }

    public static class OrgCode {
        /**
         * id和name
         */
        public long code;
        public String codeName;
    }
}
