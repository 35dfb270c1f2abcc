/*
 * Response listing products with a quantity each; the list starts empty, so a fresh instance holds
 * no null list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProductStat extends BaseGet {

    public ArrayList<Product> products = new ArrayList<>();
    public static class Product {
        public long id;
        public String typeName;
        public String code;
        public String name;
        public String blandCode;
        public String blandName;
        public String model;
        public float num;
    }
}
