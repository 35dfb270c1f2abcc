/*
 * Maps the response for a single order demand. The orderDemand object carries contact and address
 * fields, totals, a needTime value, a status, attached files as ImageIcon entries and product
 * lines. Each product line holds nested brand and type code/name pairs. The shape matches Detail,
 * except that product num and price are text here.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * {
 "status": 0,
 "message": "查询成功",
 "orderDemand": {"id":11,"code":"111",
 "totalMoney":1.0,"outOrderNum":1.0,"linkName":"linkNam1e","tellNo":"tellN11o","spareLinkName":"","spareTellNo":"addre27234944","needTime":1000000000,"opinion":"","opinion":"remark1","files":[{"thumbPic":"","pic":"","fileId":20730,"title":"tu1"}]"products":[{"bland":{"code":"","name":""},"model":"h1","name":"p2","num":1.0,"code":"1005","price":1.0,"remark":"remark","type":{"code":"t3","name":"type3"},"outNum":1.0}]
 }}

 * */
public class BDDetail extends BaseGet {
    /**
     * orderDemand has no initializer, so it stays null when the response lacks that object; check
     * it before reading any field.
     */
    public OrderDemand orderDemand;

    public static class OrderDemand {
        public long id;
        public String code;
        /**
         * The totals are floats and keep about seven significant digits; the sample value 1.0 is
         * held exactly.
         */
        public float totalMoney;
        public float outOrderNum;
        public String linkName;
        public String tellNo;
        public String spareLinkName;
        public String spareTellNo;
        public String address;

        public long needTime;
        public String remark;
        public String opinion;

        public int status;
        /**
         * Both lists have no initializer, so they are null unless the response supplies them.
         */
        public ArrayList<Product> products;
        public ArrayList<ImageIcon> files;
        public long custId;
        public long demandAddId;


        public static class Product {
            public String name;//":"p2",
            public String code;// "code":"1005",

            public String model;// "model":"h1",
            public String remark;//": "remark",
            /**
             * num and price are strings, unlike outNum, which is a float. They must be parsed
             * before any sum or comparison.
             */
            public String num;// "num":1.0,
            public float outNum;// "num":1.0,
            public String price;// "price":1.0,

            public Bland bland;//": {"code":"","name":""},
            public Type type;// "type":{"code":"t3","name":"type3"},

            public static class Bland {
                public String code;//":"",
                public String name;// "name":""
            }

            public static class Type {
                public String code;//":"t3",
                public String name;//":"type3"
            }
        }
    }
}
