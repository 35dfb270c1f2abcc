/*
 * Request body for saving a customer's chosen products and product types. It inherits
 * getJsonString from JsondataSend, which turns the public fields, including both nested lists,
 * into JSON.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class IntentProductSaveSend extends JsondataSend {

    /**
     * custId : 0
     * products : [{"code":"string","num":0}]
     * producttypes : [{"code":"string","installtypeid":0}]
     * userId : string
     */

    public long custId;
    public String userId;
    public ArrayList<Product> products;
    public ArrayList<IntentProductSaveSend.Producttype> producttypes;

    public static class Producttype {
        public long installtypeid;

        public String code;
    }

    public static class Product {
        public String code;
        public float num;
    }

}
