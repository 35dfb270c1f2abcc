/*
 * BaseGet subclass wrapping one Payment with type, status, method, money figures, time, remark,
 * images, opinion, details, salesman, customer, account, and plan-detail ids and names; each
 * Detail carries its totals and a discount type.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PaymentWholesaleGetlist extends BaseGet {

    /**
     * Created eagerly, along with its images and details lists, so all start non-null until
     * replaced.
     */
    public Payment payment = new Payment();

    public static class Payment {
        public long id;
        public String code;
        public PayType payType;
        public int status;
        public PaymentMethod paymentMethod;
        /**
         * money, preMoney and flMoney are boxed Float, so a missing amount stays null rather than
         * reading as 0.
         */
        public Float money;

        public Float preMoney;

        public long payTime;
        public String remark;
        public ArrayList<Image> images = new ArrayList<Image>();
        public String opinion;
        public ArrayList<Detail> details = new ArrayList<Detail>();
        public long salesmanId;
        public String salesmanName;
        public long custId;
        public String custName;
        public Float flMoney;

        public Account account;
        /**
         * planDetailIds and planDetailNames start null, unlike images and details.
         */
        public ArrayList<Integer> planDetailIds;
        public ArrayList<String> planDetailNames;

        public boolean viewMoney;

        public static class Detail {

            public int type;
            public long id;
            public String code;
            public long informTime;
            public Float totalMoney;
            public Float disMoney;
            /**
             * Created eagerly, so disType.code and disType.name can be read without a null check
             * until replaced.
             */
            public DisType disType = new DisType();

            public String storeName;
            public String agentName;

            public static class DisType {
                public String code;
                public String name;
            }
        }

        public static class Account {
            public Integer id;
            public String name;
        }

        public static class PaymentMethod {
            public String code;
            public String name;
        }

        public static class PayType {
            public String code;
            public String name;
        }

        public static class Image {
            public long id;
            public String url;
            public String smallurl;
        }
    }
}
