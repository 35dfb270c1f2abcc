/*
 * Response for one settlement: a nested Model with code, date, amounts, status, per-customer fee
 * rows and posting rows with photos.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class ConstructionCostSettleDetail extends BaseGet {

    /**
     * Null until assigned; read settlement fields only after checking it.
     */
    public Model model;

    public static class Model {
        public long id;
        public String code;
        public long calDate;
        public String opinion;
        public String remark;
        public double otherMoney;
        public double money;
        public double totalMoney;
        public int status;
        /**
         * Both cust and post start as empty lists, so a fresh Model iterates without null checks.
         */
        public ArrayList<Customer> cust = new ArrayList<>();
        public ArrayList<Post> post = new ArrayList<>();

        public static class Post {
            public String postingDate;
            /**
             * Held as text, so it must be parsed before being summed with the double amounts.
             */
            public String postMoney;
            /**
             * No initializer, so photos for a posting are null until set.
             */
            public ArrayList<ImageIcon> postPhotos;
        }

        public static class Customer {
            public long custId;
            public String custName;
            public String addr;
            public String userName;
            /**
             * Every amount defaults to 0, so unset values add nothing to a sum.
             */
            public double hasPayFee = 0;
            public double incremental = 0;
            public double installReward = 0;
            public double expenses = 0;
            public double workHour = 0;
            public double fee = 0;
            public double money = 0;
            public long logTime;
        }
    }

}
