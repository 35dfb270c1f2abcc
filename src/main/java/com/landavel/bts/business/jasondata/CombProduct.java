/*
 * Response listing products with codes, names, type and brand fields, capacity figures, warranty,
 * stock, prices and unit.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CombProduct extends BaseGet {
    /**
     * No initializer, so this is null until assigned and needs a null check before iteration.
     */
    public ArrayList<Product> products;

    public static class Product {
        public String code;
        public String name;
        public String model;
        public String typeCode;
        public String typeName;
        public String blandCode;
        public String blandName;
        public float coolKw;
        public float windNum;
        public float warmKw;
        public int warranty;
        public float stock;
        /**
         * Prices are float, holding about seven significant digits, so a value like 12345.678
         * reads back as roughly 12345.68; saleInstallFee alone is double.
         */
        public float originalPrice;
        public float price;
        public float costPrice;
        public float num;
        public String unitName;
        public double saleInstallFee;
    }
}
