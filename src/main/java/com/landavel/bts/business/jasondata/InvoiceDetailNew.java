/*
 * Response model for one invoice, wrapped in a model key. Invoice groups the customer summary, the
 * request fields, the finance check result, the product lines and the attached photos. Customer,
 * BillCheck and Image are nested types built for this shape, while products reuse
 * InvoiceCustInfo.Product.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class InvoiceDetailNew extends BaseGet {


    /**
     * model : {"code":"string","cust":{"custId":0,"contractCode":"string","custName":"string","custAddr":"string","contractMoney":"string","custType":0},"id":0,"remark":"string","money":0,"invoiceType":0,"invoiceTitle":"string","dutyParagraph":"string","reqBillingDate":0,"invoiceRise":0,"taxAddr":"string","taxPhoneNo":"string","taxBank":"string","taxAccount":"string","check":{"code":"string","billingName":"string","tax":"string","financeRemark":"string","checkCode":"string","taxMoney":"string","billingDate":0,"taxFee":0},"status":0,"opinion":"string","products":[{"code":"string","name":"string","productCode":"string","model":"string","price":0,"brandName":"string","num":0,"totalMoney":0,"bland":{"code":"string","name":"string"}}],"photos":[{"id":0,"url":"string","smallurl":"string","ext":"string"}]}
     */

    public Invoice model;

    public static class Invoice {
        /**
         * code : string
         * cust : {"custId":0,"contractCode":"string","custName":"string","custAddr":"string","contractMoney":"string","custType":0}
         * id : 0
         * remark : string
         * money : 0
         * invoiceType : 0
         * invoiceTitle : string
         * dutyParagraph : string
         * reqBillingDate : 0
         * invoiceRise : 0
         * taxAddr : string
         * taxPhoneNo : string
         * taxBank : string
         * taxAccount : string
         * check : {"code":"string","billingName":"string","tax":"string","financeRemark":"string","checkCode":"string","taxMoney":"string","billingDate":0,"taxFee":0}
         * status : 0
         * opinion : string
         * products : [{"code":"string","name":"string","productCode":"string","model":"string","price":0,"brandName":"string","num":0,"totalMoney":0,"bland":{"code":"string","name":"string"}}]
         * photos : [{"id":0,"url":"string","smallurl":"string","ext":"string"}]
         */

        public String code;
        /**
         * The customer summary. Its contractMoney is a String, unlike the float money fields, so
         * it needs parsing before any arithmetic.
         */
        public Customer cust;
        public long id;
        public String remark;
        public float money;
        public int invoiceType;
        public String invoiceTitle;
        public String dutyParagraph;
        /**
         * reqBillingDate is a primitive long, so a missing value reads as 0 and must not be
         * formatted as a real date.
         */
        public long reqBillingDate;
        public int invoiceRise;
        public String taxAddr;
        public String taxPhoneNo;
        public String taxBank;
        public String taxAccount;
        /**
         * An object reference with no default, so it is null whenever the response omits check.
         * Test it before reading any billing fields.
         */
        public BillCheck check;
        /**
         * status and invoiceRise are primitive ints, so 0 doubles as the value for an absent key.
         */
        public int status;
        public String opinion;
        public ArrayList<InvoiceCustInfo.Product> products;
        /**
         * Each photo carries id, url, smallurl and ext, unlike InvoiceDetail.Invoice.Image, which
         * has only id and url.
         */
        public ArrayList<Image> photos;

        public static class Customer {
            /**
             * custId : 0
             * contractCode : string
             * custName : string
             * custAddr : string
             * contractMoney : string
             * custType : 0
             */

            public int custId;
            public String contractCode;
            public String custName;
            public String custAddr;
            public String contractMoney;
            public int custType;
        }

        public static class BillCheck {
            /**
             * code : string
             * billingName : string
             * tax : string
             * financeRemark : string
             * checkCode : string
             * taxMoney : string
             * billingDate : 0
             * taxFee : 0
             */

            public String code;
            public String billingName;
            public String tax;
            public String financeRemark;
            public String checkCode;
            /**
             * taxMoney is a String while taxFee is a float, so the two cannot be compared without
             * parsing.
             */
            public String taxMoney;
            /**
             * A boxed Long, so an absent billingDate stays null and callers can tell a missing
             * date from a timestamp. Unbox only after a null check, or a NullPointerException
             * follows.
             */
            public Long billingDate;
            public float taxFee;
        }

        public static class Image {
            /**
             * id : 0
             * url : string
             * smallurl : string
             * ext : string
             */

            public long id;
            public String url;
            public String smallurl;
            public String ext;
        }

        public static class Repairapply {
            /**
             * code : string
             * totalMoney : 0
             * moneyFlag : 0
             * addr : string
             * linkPhone : string
             */

            public String code;
            public float totalMoney;
            /**
             * Boxed, so a missing moneyFlag stays null instead of becoming 0.
             */
            public Integer moneyFlag;
            public String addr;
            public String linkPhone;
        }
    }
}
