/*
 * BaseGet subclass holding products, each with name, code, model, a nested Type and Bland, and a
 * selected flag.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PartProductGetlist extends BaseGet {

    /**
     * Null until assigned; no empty list is created.
     */
    public ArrayList<Product> products;

    public class Product {

        public String name;
        public String code;
        public String model;

        public Type type;
        public Bland bland;
        /**
         * Defaults to false when not assigned.
         */
        public boolean selected;

        public class Type {

            public String name;
            public String code;
        }

        public class Bland {

            public String name;
            public String code;
        }
    }
}
