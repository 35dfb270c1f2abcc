/*
 * Response with one PrePayment holding a code, customer name, money as a double, payTime, remark,
 * status and opinion. It also carries a PayType code and name, and a list of image records. These
 * nested types are separate from the ones in PrePaymentList and are not Parcelable.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PrePaymentDetail extends BaseGet{
    public PrePayment prePayment;

    public static class PrePayment{
        public long id;
        public String code;
        public String custName;
        public double money;
        public long payTime;
        public String remark;

        public PayType payType;
        /**
         * images has no initializer and is null until set.
         */
        public ArrayList<Image> images ;
        public int status;
        public String opinion;
        public static class Image{
            public long id;
            public String url;
            public String smallurl;

        }

        public static class PayType{
            public String code;
            public String name;
        }
    }
}
