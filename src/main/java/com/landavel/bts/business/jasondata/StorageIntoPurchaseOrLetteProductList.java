/*
 * Response listing the goods on a purchase or outbound order; Product is Cloneable so one row can
 * be copied for each scanned barcode.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 采购单或出库通知单的商品；扫码时每个条码复制一行
 */
public class StorageIntoPurchaseOrLetteProductList extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product implements Cloneable {
        public String code;
        public String name;
        public String model;
        public String brandName;
        public String unitName;
        public String barCode;
        public double num;

        /**
         * Object.clone makes a field-by-field copy, so assigning barCode or num on the copy leaves
         * the original row unchanged.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
