/*
 * Holds a list of repayment summaries whose boxed money and status may be null; repayments starts
 * as an empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepaymentListGet extends BaseGet {

    public static class Repayments {
        public long id;
        public String code;
        public String userName;
        /**
         * A Float here, while RepaymentDetail uses a Double for its money.
         */
        public Float money;
        public long loanTime;
        public String accountName;
        public String loanReason;
        public Integer status;
        public String remark;
        public String opinion;
    }

    public ArrayList<Repayments> repayments  = new ArrayList<Repayments>();
}
