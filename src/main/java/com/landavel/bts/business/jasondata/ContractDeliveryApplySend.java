/*
 * Request body for a delivery application on a contract. It carries the products with quantity and
 * price, the users to notify, photo ids, a demand time, and ids of the application, contract,
 * customer and store.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ContractDeliveryApplySend extends JsondataSend {
    /**
     * noticeIds : [0]
     * products : [{"code":"string","num":0,"price":0}]
     * remark : string
     * userId : string
     * applyId : 0
     * contractId : 0
     * demandTime : 0
     * custId : 0
     * storeId : 0
     * flowId : 21
     */

    public String remark;
    public String userId;
    public ArrayList<Long> noticeIds = new ArrayList<>();//通知人id
    /**
     * Entries are ContractPurchaseApplySend.Product objects, each with a code, a float num and a
     * double price.
     */
    public ArrayList<ContractPurchaseApplySend.Product> products = new ArrayList<>();
    /**
     * Unlike noticeIds and products, photoIds has no initial list, so it stays null until it is
     * assigned.
     */
    public ArrayList<Integer> photoIds;

    public Long flowId = null;//流程定义id，如果不需要传空
    public long applyId;
    public long contractId;
    public long demandTime;
    public long custId;
    public long storeId;

    public static class Product {
        public String code;
        public float num;
        public float price;
    }

}
