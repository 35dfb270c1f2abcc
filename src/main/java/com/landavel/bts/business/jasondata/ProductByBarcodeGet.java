/*
 * Response holder carrying one product found by barcode, with its codes, names, model, remark and
 * install time.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ProductByBarcodeGet extends BaseGet {
    public Product product;
    public static class Product{
        public String barCode;
        public String code;
        public String name;
        public String blandCode;
        public String blandName;
        public String model;
        public String remark;
        public long installTime;
    }
}
