/*
 * Response model with a customer's invoicing amounts (already invoiced, still available, contract
 * total) and the products that can go on an invoice. Its Product class is reused for the product
 * lists of InvoiceDetail and InvoiceDetailNew, so changing it changes all three.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class InvoiceCustInfo extends BaseGet {


    /**
     * invoicedMoney : 0
     * canMoney : 0
     * contractMoney : 0
     * products : [{"code":"string","name":"string","productCode":"string","model":"string","brandName":"string","price":0,"num":0,"totalMoney":0,"bland":{"code":"string","name":"string"}},{"code":"string","name":"string","productCode":"string","model":"string","brandName":"string","price":0,"num":0,"totalMoney":0,"bland":{"code":"string","name":"string"}}]
     */

    public float invoicedMoney;
    public float canMoney;
    public float contractMoney;
    public ArrayList<Product> products;

    public static class Product {
        /**
         * code : string
         * name : string
         * productCode : string
         * model : string
         * brandName : string
         * price : 0
         * num : 0
         * totalMoney : 0
         * bland : {"code":"string","name":"string"}
         */

        public String code;
        /**
         * 产品名称.
         */
        public String name;
        public String productCode;
        public String model;
        public String brandName;
        public float price;
        public float num;
        public float totalMoney;
        /**
         * The field keeps the spelling bland to match the key shown above. Renaming it would stop
         * the brand object from binding by name.
         */
        public Bland bland;
        /**
         * Not in the response: a local flag for marking which products the user picked, false on a
         * fresh object.
         */
        public boolean selected;

        public static class Bland {
            /**
             * code : string
             * name : string
             */

            public String code;
            public String name;
        }
    }
}
