/*
 * Response listing quick-pick products, each with an id, product code, model, type and brand
 * names, unit, quantity, price, total and remark.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ContractGetFastProductsListGet extends BaseGet {
    /**
     * products has no initial list and is null until set.
     */
    public ArrayList<FastProduct> products;

    public static class FastProduct{
        public long id;
        public String model;
        public double totalMoney;
        public float num;
        public String typeName;
        public String brandName;
        public String remark;
        public double price;
        public String productCode;
        public String unitName;
    }
}
