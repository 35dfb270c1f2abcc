/*
 * Holds one contract Detail extending BaseGet: money amounts, a brand string, a sign time, images,
 * and a product list whose items each carry a nested Type and Bland with code and name.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ContractInfo extends BaseGet {
    public Detail detail;

    public static class Detail {
        public ArrayList<Image> images;
        /**
         * BigDecimal here, while SignContractSend sends totalMoney and installFee as double, so
         * copying between the two needs a conversion.
         */
        public BigDecimal contractMoney;
        public BigDecimal installFee;
        /**
         * A plain string, separate from each Product's nested bland object.
         */
        public String bland;
        public boolean viewMoney = false;
        public ArrayList<Product> products;
        public long signTime;

        public static class Product {
            public Type type;
            public Bland bland;
            public String model;
            /**
             * num, price and totalPrice are floats; nothing here checks that totalPrice equals num
             * times price.
             */
            public float num;
            public float price;
            public float totalPrice;
            public String name;
            public String code;
            public String remark;

            public static class Bland {
                public String code;
                public String name;
            }

            public static class Type {
                public String code;
                public String name;
            }
        }

        public static class Image {
            public long id;
            public String url;
            public String smallurl;
            public String name;
            public String ext;
        }
    }
}
