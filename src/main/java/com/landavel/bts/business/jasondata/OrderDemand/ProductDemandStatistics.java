package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * {
 * "status": 0,
 * "products": [{"num": 500,
 * "type": {"code": "JL", "name": "计量"},
 * "code": "100120", "name": "TCL1",
 * "bland": {"code": "HP", "name": "HP"},
 * "model": "20g/支", "id": 27},
 * {"num": 200,
 * "type": {"code": "JL", "name": "计量"},
 * "code": "100114",
 * "name": "Sim Card",
 * "bland": {"code": "HP", "name": "HP"},
 * "model": "20g/支",
 * "id": 28}],
 * "message": "查询成功"
 * }
 */
public class ProductDemandStatistics extends BaseGet {
    /**
     * Each entry is a product with its total quantity demanded across orders.
     */
    public ArrayList<Product> products;

    public static class Product {
        public long id;
        public String code;
        public String name;
        public String model;
        /**
         * num is a float, so the integer counts in the sample, such as 500, come back as 500.0.
         */
        public float num;

        public Type type;
        /**
         * The Bland field name follows the JSON key "bland".
         */
        public Bland bland;

        public static class Type {
            public String code;
            public String name;
        }

        public static class Bland {
            public String code;
            public String name;
        }
    }
}
