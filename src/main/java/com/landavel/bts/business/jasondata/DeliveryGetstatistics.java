/*
 * Lists products, each with a name, model, code, float quantity and nested Type and Bland objects.
 * The list and both nested objects start null, so check them before reading.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class DeliveryGetstatistics extends BaseGet {
    public static class Product {

        public static class Type {
            public String name;//拓印厂家,客供料
            /**
             * code tells regular material apart from customer-supplied material.
             */
            public String code;//regular 常规，condition 客供料
        }

        public static class Bland {
            public String name;//产品品牌
            public String code;//产品的ERPCOde
        }
        public String name;//"产品名称",
        public String model;//"产品型号",
        public String code;//"产品编号",
        public float num;//"数量"
        public Type type;
        public Bland bland;
    }
    public ArrayList<Product> products;
}
