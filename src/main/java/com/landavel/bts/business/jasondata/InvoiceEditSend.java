package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Request to create or edit an invoice application.
 */
public class InvoiceEditSend extends JsondataSend {

    /**
     * custId : 0
     * userId : string
     * orgId : 0
     * products : [{"code":"string","num":0,"price":0}]
     * type : 0
     * money : 0
     * requireTime : 0
     * invoiceType : 0
     * invoiceTitle : string
     * invoiceRise : 0
     * dutyParagraph : string
     * remark : string
     * invoiceId : 0
     */

    public long custId;
    public String userId;
    public long orgId;
    public int type;
    public float money;
    public long requireTime;
    public int invoiceType;
    public String invoiceTitle;
    public int invoiceRise;
    public String dutyParagraph;
    public String remark;
    /**
     * A primitive, so 0 is sent whenever invoiceId is not set.
     */
    public long invoiceId;
    /**
     * The tax and photo fields are not in the sample above but are sent whenever they are set.
     */
    public String taxBank;
    public String taxAccount;
    public String taxAddr;
    public String taxPhoneNo;
    /**
     * Ids of photos to attach; null leaves the key out of the JSON.
     */
    public ArrayList<Long> photoIds;
    public ArrayList<Product> products;


    public static class Product {
        /**
         * code : string
         * num : 0
         * price : 0
         */

        public String code;
        public float num;
        public float price;
    }
}
