/*
 * Response listing records, each with a special id, a name and its products. Every product carries
 * codes, capacity figures, prices, warranty, quantity and stock.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProductGroup extends BaseGet {

    public ArrayList<Record> records;
    /**
     * One named group of products keyed by specialId. Its nested Product is separate from the
     * other Product classes in this package.
     */
    public static class Record {
        public long specialId;
        public String name;
        public ArrayList<Product> products;
        public static class Product {
            public long id;
            public String typeName;
            public String typeCode;
            public String code;
            public String name;
            public String blandCode;
            public String blandName;
            public String model;
            public float coolKw;
            public float warmKw;
            public float windNum;
            public double price;
            public double costPrice;
            /**
             * 0.零售价，过期活动时不用读
             */
            public double originalPrice;
            public int warranty;
            public float num;
            public float stock;
        }
    }
}
