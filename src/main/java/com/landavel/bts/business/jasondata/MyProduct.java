/*
 * Response model listing products with code, name, model, brand name and quantity.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class MyProduct extends BaseGet {


    public ArrayList<Product> products;

    /**
     * A non-static inner class, so each Product holds a reference to an enclosing MyProduct.
     */
    public class Product {
        /**
         * code : string
         * name : string
         * model : string
         * blandName : string
         * num : 0
         */

        public String code;
        public String name;
        public String model;
        public String blandName;
        public float num;

    }
}
