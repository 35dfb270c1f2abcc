/*
 * BaseGet subclass listing products whose flat fields toCommonProduct copies into the bean Product
 * type.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PickProductGet extends BaseGet {
    public ArrayList<Product> products;

    public static class Product {

        public String name;
        public String code;
        public String typeName;
        public String blandName;
        public String model;
        /**
         * Starts empty, so an unset unit name is copied as an empty string rather than null.
         */
        public String unitName = "";
        public float price;
        public float unNum;
        public String barcodes;

        /**
         * Builds a new bean Product on each call; writing product.type.name and product.bland.name
         * requires the bean to have created type and bland, or a NullPointerException follows.
         */
        public com.landavel.bts.business.bean.Product toCommonProduct() {
            com.landavel.bts.business.bean.Product product = new com.landavel.bts.business.bean.Product();
            product.name = name;
            product.code = code;
            product.type.name = typeName;
            product.bland.name = blandName;
            product.model = model;
            product.unitName = unitName;
            // unNum is stored as the bean's maxNum.
            product.maxNum = unNum;
            product.price = price;
            product.barCodes = barcodes;
            return product;
        }
    }
}
