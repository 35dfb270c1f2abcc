/*
 * Maps the response for a single order demand. It carries contact fields, totals, needTime,
 * status, attached ImageIcon files, customer and address ids, and product lines with nested brand
 * and type pairs. It mirrors BDDetail, except that product num, outNum and price are all floats
 * here.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * {
 * "status": 0,
 * "message": "查询成功",
 * "orderDemand": {"id":11,"code":"111",
 * "totalMoney":1.0,"outOrderNum":1.0,"linkName":"linkName","tellNo":"tellNo",
 * "spareLinkName":"","spareTellNo":"",
 * "needTime":1000000000,"opinion":"",
 * "products":[{"bland":{"code":"","name":"somebrandName"},"model":"h1",
 * "name":"p2","num":1.0,"code":"1005","price":1.0,"remark":"remark",
 * "type":{"code":"t3","name":"type3"},"outNum":1.0}]
 * }}
 */
public class Detail extends BaseGet {
    /**
     * Null when the response has no orderDemand object.
     */
    public OrderDemand orderDemand;

    public static class OrderDemand {
        public long id;
        public String code;
        public float totalMoney;
        public float outOrderNum;
        public String linkName;
        public String tellNo;
        public String spareLinkName;
        public String spareTellNo;

        public long needTime;
        public String remark;
        public String opinion;

        public int status;
        public ArrayList<Product> products;
        public ArrayList<ImageIcon> files;
        /**
         * custId and demandAddId are primitive longs, so an absent value reads as 0 rather than
         * null.
         */
        public long custId;
        public String address;
        public long demandAddId;


        public static class Product {
            public String name;//":"p2",
            public String code;// "code":"1005",

            public String model;// "model":"h1",
            public String remark;//": "remark",
            /**
             * Quantities and price can be used in arithmetic directly; for example, the sample num
             * 1.0 times price 1.0 gives 1.0.
             */
            public float num;// "new num":1.0,
            public float outNum;// "num":1.0,
            public float price;// "new price":1.0,

            public Bland bland;//": {"code":"","name":"somename"},
            public Type type;// "type":{"code":"t3","name":"type3"},

            public static class Bland {
                public String code;//":"",
                public String name;// "name":"somename"
            }

            public static class Type {
                public String code;//":"t3",
                public String name;//":"type3"
            }
        }
    }
}
