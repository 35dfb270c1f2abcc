/*
 * Response model listing a customer's invoice applications, together with the applied total and
 * the contract total. Each Invoiceapply row carries its title, amounts, requested time and status
 * code.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class InvoiceApplyList extends BaseGet {

    public float applyMoney;
    public float contractMoney;
    /**
     * invoiceId : 0
     * money : 0
     * invoiceTitle : string
     * invoiceCode : string
     * invoiceType : 0
     * dutyParagraph : string
     * requireTime : 0
     * remark : string
     * status : 0
     */

    public ArrayList<Invoiceapply> invoiceapplys;

    /**
     * The invoiceapplys field has no initializer, so it stays null when the response lacks that
     * key. Check it before iterating.
     */
    public static class Invoiceapply {
        public long invoiceId;
        public float money;
        public String invoiceTitle;
        public String invoiceCode;
        public int invoiceType;
        public String dutyParagraph;
        public long requireTime;
        public String remark;
        /**
         * 0-待审核
         * 1-待领取
         * 2-已领取
         */
        public int status;
    }
}
