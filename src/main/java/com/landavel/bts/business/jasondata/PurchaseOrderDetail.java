/*
 * Holds a parsed purchase order detail response. The order carries supplier, agent, store, payment
 * type and time fields, plus a remark, attached images, the customers it refers to and its product
 * lines with prices, quantities and stock.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * 采购订单
 */

public class PurchaseOrderDetail extends BaseGet {
    public Order order;

    public static class Order {

        public long                         id;
        public String                       code;
        public long                         orderTime;
        public float                        totalMoney;
        public String                       supplierName;
        public String                       agentUser;
        public String                       storeName;
        public String                       remark;
        /**
         * Each customer entry carries only id, name, type and address.
         */
        public ArrayList<Customer>          customers;
        public long                         arrivedTime;
        public String                       typeName;
        public String                       payName;
        public long                         payTime;
        public ArrayList<ImageIcon>         images;

        public ArrayList<Product>           products;

        {
            // The instance initializer gives products and customers empty lists. An order whose
            // JSON has no such array therefore reads as empty rather than null, while a present
            // array replaces the list.
            products = new ArrayList<>();
            customers= new ArrayList<>();
        }
        public static class Product {
            public String                       code;
            public String                       name;
            public String                       model;
            public String                       unitName;
            public String                       brandName;
            public double                       oriPrice;
            /**
             * oriPrice and discount are doubles, while price, num, money and storeNum are floats.
             */
            public double                       discount;
            public float                        price;
            /**
             * num and storeNum are floats, so fractional quantities keep their decimal part.
             */
            public float                        num;
            public float                        money;
            public float                        storeNum;


        }

        public static class Customer {
            public long id;
            public String name;
            public int    custType;
            public String addr;

        }
    }
}
