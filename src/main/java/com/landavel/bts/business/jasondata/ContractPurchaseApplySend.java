/*
 * Request body for a purchase application on a contract. It carries product codes with quantity
 * and price, users to notify, a remark, a demand time, and ids of the application, contract and
 * customer.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ContractPurchaseApplySend extends JsondataSend {
    /**
     * noticeIds : [1]
     * products : [{"code":"1","num":"2"}]
     * remark : None
     * userId : 114
     * applyId : 1
     * contractId : 1
     * demandTime : 1544160000
     */

    public String remark;
    public String userId;
    public ArrayList<Long> noticeIds = new ArrayList<>();
    public ArrayList<Product> products = new ArrayList<>();

    public long applyId;
    public long contractId;
    public long demandTime;
    public long custId;

    /**
     * ContractDeliveryApplySend also uses this class for its products, so changing these fields
     * changes both requests.
     */
    public static class Product {
        public String code;
        public float num;
        public double price;
    }

}
