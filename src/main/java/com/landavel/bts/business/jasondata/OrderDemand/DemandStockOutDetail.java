/*
 * Maps the response for one outbound stock-out. A detail header carries the status, order code,
 * store, outTime, delivery person and contact fields. A records list logs each operation with its
 * time, operator, coordinates, remarks and optional photos, and a products list holds the shipped
 * product lines. Each nested object or list is null when the response omits it.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * {"detail":{"status":2,"orderCode":"123435","storeName":"xxxxx","outTime":1459872000000,
 * "deliveryManhName":"用户A","records":
 * [{"remark":"送货送到，签收人xxxx","operteType":1,
 * "latitude":"0.00000000","longitude":"0.00000000",
 * "plateNumber":"","custRemark":"",
 * "addTime":1459863900000,"despatchName":"管理员","address":""},
 * {"remark":"客户已签收，签收人xxxx","operteType":2,"latitude":"0.00000000","longitude":"0.00000000",
 * "plateNumber":"","custRemark":"","addTime":1459867500000,"despatchName":"用户A","address":""}],
 * "linkName":"xxxxx","address":"xxxxx","remark":"123123123",
 * "products":[{"price":0.0,"remark":"213","type":{"code":"","name":"计量"},
 * "bland":{"code":"","name":"HP"},"name":"qq","code":"123","num":72244.0,"barCode":"",
 * "model":"20g/支"}],"tellNo":"13000000000"},"message":"查询成功"}
 */

public class DemandStockOutDetail extends BaseGet {
    /**
     * Null when the response has no detail object; check it before reading the header.
     */
    public Detail detail;

    public static class Detail{
        public int status;//":2,
        public String orderCode;// "123435"
        public String storeName;// "xxxxx"
        public long outTime;// 1459872000000
        public String deliveryManhName;// 用户A
        public ArrayList<Record> records;
        public String linkName;// xxxxx
        public String address;// xxxxx
        public String remark;// 12312312
        public String tellNo;// 13000000000
        public ArrayList<Product> products;



        public static class  Product{
            public String name;//":"qq",
            public String code;//":"123",
            public String model;//":"20g/支",
            public String barCode;//":"",
            public String remark;//":"213",
            /**
             * num and price are floats, which hold about seven significant digits. The sample num
             * 72244.0 is exact, but values needing more digits are rounded.
             */
            public float num;// 72244.0,
            public float price;//0.0,

            public Bland bland;// {"code":"","name":"HP"},
            public Type type;// {"code":"","name":"计量"},

            public static class Bland{
                public String code;//":"",
                public String name;//":"HP"
            }

            public static class Type{
                public String code;//":"",
                public String name;//":"计量"
            }

        }

        /**
         * Each Record is one logged step; in the sample, operteType 1 precedes operteType 2 and
         * addTime increases.
         */
        public static class Record {
            /**01开始配货,02配货成功,03开始配送,04配送完成,05确认收货,06客户确认收货,99配送取消(status不为04)*/
            public long addTime;//": 1459191097146,
            public String address;//": "",
            public String despatchName;//": "test",
            public int operteType;//": 3,
            public String remark;//": ""

            /**
             * Coordinates are kept as doubles here, whereas WholeSalerAddressGetList stores
             * coordinates as floats.
             */
            public double latitude;//": 0,
            public double longitude;//": 0,
            public String plateNumber;//": ""

            public String custRemark;//": "用户评价备注"
            public String custConfirmImg;//": "确认图片地址"
            /**
             * images is null when a record lists no photos.
             */
            public ArrayList<Image> images;//": [{id:1id,name:图片大小,url:地址,ext:扩展名}]
            public static class Image{
                public long id;//":2348,
                public String name;//":"159750026/20151202-97154492.png","ext":".png"
                public String url;//":"",
                /**
                 * Smallurl keeps its capital S; a mapping by field name fills it only from a key
                 * spelled exactly that way.
                 */
                public String Smallurl;//":""
                public String ext;//": ""
            }

        }

     }



}
