/*
 * Request describing a product change for a customer: products with price, quantity and warranty,
 * plus money, time, remark and photo ids.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ProductChangeSend extends JsondataSend {
    public String userId;
    public long custId;
    public double money;
    public ArrayList<Product> products;
    public long chgTime;
    public String remark;
    public ArrayList<Long> photoIds; //客户 照片组;
    /**
     * Boxed Long, so flowId and chgId can stay null, unlike the primitive ids above.
     */
    public Long flowId;
    public Long chgId;

    public static class Product {
        public String code;
        public double price;
        public float num;
        public int warranty;

        public double saleInstallFee; //#销售安装费
        public String remark;
    }
}
