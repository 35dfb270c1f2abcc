/*
 * BaseGet subclass holding introducers, each with id, code, pdate, money, payeeName, orgCode,
 * description, reimbursementCode, remark, status and payMentMethod.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PaymentfromList extends BaseGet {

    /**
     * Null until assigned, not an empty list.
     */
    public ArrayList<Introducer> introducers;
    /**
     * id和name
     */
    public static class Introducer {

        public long id;
        public String code;
        public long pdate;
        public double money;
        public String payeeName;
        public String orgCode;
        public String description;
        public String reimbursementCode;
        public String remark;
        public int status;
        public String payMentMethod;
    }
}
