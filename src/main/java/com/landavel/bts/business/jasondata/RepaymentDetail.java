/*
 * Holds one repayment in detail together with a list of related loan rows. Repayment carries its
 * user, account, money, type, status and images. Each RepaymentDetailListModel row keeps its
 * amounts as strings and its status boxed. Both top-level fields start null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class RepaymentDetail extends BaseGet {

    public static class RepaymentDetailListModel{
        public long id;
        public String code;
        public String userNames;
        public String loanMoney;
        public long loanTime;
        public String accountName;
        public String loanReason;
        public String paymentMoney;
        public String needPayment;
        public String remark;
        /**
         * Boxed, so it can be null, unlike the int status in Repayment, which reads 0 when unset.
         */
        public Integer status;
    }

    public static class Repayment{
        public static class User{
            public long id;
            public String name;
        }
        public static class Account{
            public int id;
            public String name;
        }

        public long id;
        public String code;
        public long loanTime;
        public User user;
        /**
         * Boxed, so a missing amount stays null rather than becoming 0.
         */
        public Double money;
        public String loanReason;
        public String remark;
        public Account account;
        public int status;
        public int type;
        public String opinion;

        public ArrayList<ImageIcon> images;
    }

    public ArrayList<RepaymentDetailListModel> repaymentDetailsList;
    public Repayment repayment;

}
