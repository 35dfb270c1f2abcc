package com.landavel.bts.business.jasondata;

//套餐管理
public class SetmealProductSend extends JsondataSend {

    /**
     * userId : 8
     * contractId : 18000
     * start : 0
     * count : 10
     * key : 商品名
     */

    public String userId;
    public long contractId;
    public int start;
    public int count;
    public String key;



}
