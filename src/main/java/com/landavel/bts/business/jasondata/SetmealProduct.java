/*
 * Response list of package records, each with an id, name, start and end times, total money, a
 * count and its products.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

//套餐管理
public class SetmealProduct extends BaseGet {

    /**
     * Not initialised, so it is null until assigned.
     */
    public ArrayList<Record> records;

    /**
     * Extends JsondataSend, so a record also carries whatever fields that class declares.
     */
    public static class Record extends JsondataSend{

        public long specialId;

        public String name;

        public long startTime;

        public long endTime;

        public double totalMoney;

        public int num;

        /**
         * No initial list, so it may be null.
         */
        public ArrayList<Product> products;

        public int selectnum;

        public static class Product{

            public long id;

            public String typeCode;

            public String typeName;

            public String blandCode;

            public String blandName;

            public String code;

            public String name;

            public String model;

            public double costPrice;

            public double price;

            public int warranty;

            public double originalPrice;

            public String remark;

            /**
             * Stock and num are floats, so fractional quantities are allowed.
             */
            public float stock;

            public float num;

            public float coolKw;

            public float warmKw;

            public float windNum;
        }
    }
}
