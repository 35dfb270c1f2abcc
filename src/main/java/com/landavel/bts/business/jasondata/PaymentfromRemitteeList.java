/*
 * BaseGet subclass holding remittee entries, each with id, remitteeName, bankName, bankNo and
 * remark.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PaymentfromRemitteeList extends BaseGet {
    /**
     * Null until assigned, not an empty list.
     */
    public ArrayList<PaymentfromRemittee> remittee;

    public static class PaymentfromRemittee {

        public long id;
        public String remitteeName;
        public String bankName;
        public String bankNo;
        public String remark;

    }
}
