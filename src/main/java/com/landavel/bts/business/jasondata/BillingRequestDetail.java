/*
 * Response shape for one billing request: a single nested Model carrying the title, customer, tax
 * details, product lines, amount, status and photos, each product with its own quantity and
 * prices.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class BillingRequestDetail extends BaseGet {
    /**
     * Null until assigned, so read the request through a null check.
     */
    public Model model;
    public static class Model {
        public long id;
        public String invoiceTitle;
        public Customer cust;
        public String code;
        public String dutyParagraph;
        public String taxBank;
        public String taxAccount;
        public String taxAddr;
        public String taxPhoneNo;
        /**
         * Starts as an empty list, so a new Model iterates with no null check; photos below has no
         * initializer and stays null until set.
         */
        public ArrayList<Product> products = new ArrayList<>();
        public int invoiceType;
        public String remark;
        public long reqBillingDate;
        public double money;
        public int status;
        public String opinion;
        public ArrayList<ImageIcon> photos;
        public static class Customer{
            public long custId;
            public String custName;
            public String custAddr;
            public int custType;
            public String contractCode;
            /**
             * Held as text, not a number, so it must be parsed before any arithmetic with money.
             */
            public String contractMoney;
        }
        public static class Product {

            public String name;
            public String model;
            public String brandName;
            public String productCode;
            public int num;
            public double price;
            public double totalMoney;

        }

    }
}
