/*
 * Holds a product list for a response. Each Product carries catalog codes, stock figures, a
 * PriceInfo and a list of Special entries with start and end times.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class AllProduct extends BaseGet {

    /**
     * No initializer, so this is null until filled.
     */
    public ArrayList<Product> products;


    /**
     * Non-static inner class, so creating one outside AllProduct needs an enclosing instance, as
     * in allProduct.new Product(); Special and PriceInfo are inner classes of Product in the same
     * way.
     */
    public class Product {


        public boolean selected;
        public String code;
        public String name;
        public String model;
        public String typeCode;
        public String typeName;
        public String blandCode;
        public String blandName;
        public float stock;
        public float windNum;
        public long id;
        public float recordNum;
        public float virtualNum;
        public float coolKw;
        public float warmKw;
        public PriceInfo priceInfo;
        public int warranty;
        public double saleInstallFee;

        public ArrayList<Special> specialList;

        public class Special {
            public String name;
            public float num;
            public double costPrice;
            public double price;
            public double originalPrice;

            public long startTime;
            public long endTime;

        }

        public class PriceInfo {

            public double costPrice;
            public double price;
            public double originalPrice;
            public float num;
        }
    }
}
