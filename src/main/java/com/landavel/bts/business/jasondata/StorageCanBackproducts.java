/*
 * Response list of products with type, brand, model, name, code, float quantity and price, and
 * barcodes.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class StorageCanBackproducts extends BaseGet{

    public ArrayList<Product> products = new ArrayList<>();

    public static class Product{

        public String typeName;

        public String blandName;

        public String model;

        public String name;

        public String code;

        public float unNum;

        public float price;

        /**
         * Barcodes are held in a single String, not a list.
         */
        public String barcodes;
    }
}
