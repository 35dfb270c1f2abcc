/*
 * Plain data holder extending JsondataSend with a signed contract's totals, brand, sign time,
 * photos and product lines, each product reduced to a code, quantity, price and remark.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.jasondata.JsondataSend;

import java.util.ArrayList;

public class SignContractSend extends JsondataSend {
    public String userId;
    public long projectId;
    public double totalMoney;
    public double installFee;
    public String brandName;
    public long signTime;
    public int decorationeType;//装修加盟添加1，商务代表添加2，商务拓展添加3
    public ArrayList<Product> products;
    public ArrayList<Long> photoIds;

    /**
     * Only products starts as an empty list; photoIds has no initializer and stays null until set.
     */
    public SignContractSend() {
        products = new ArrayList<>();
    }

    public static class Product {
        public String code;
        public float num;
        public double price;
        public String remark;
    }
}
