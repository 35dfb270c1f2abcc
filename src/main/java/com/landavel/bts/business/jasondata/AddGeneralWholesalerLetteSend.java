package com.landavel.bts.business.jasondata;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Request body with customer, contact details, demand time, photo ids, a type and a list of
 * products whose price and quantity are BigDecimal.
 */
public class AddGeneralWholesalerLetteSend extends JsondataSend {


    public String userId;
    //id----为0则是新建
    public long id;
    public long custId;
    /**
     * photoIds has no initializer and stays null unless it is assigned, while products starts as
     * an empty list.
     */
    public ArrayList<Integer> photoIds;
    public long demandTime;
    public String remark;
    public ArrayList<Product> products = new ArrayList<>();
    public String linkman;
    public String linktelno;
    public String linkaddr;

    /**
     * flowId is boxed and can be left null; reqId, salesmanId and storeId are primitives that
     * default to 0.
     */
    public Long flowId;
    //类型
    public int type;

    public static class Product {
        public BigDecimal price;
        public BigDecimal num;
        public String code;
    }

    public long reqId;
    public long salesmanId;
    public long storeId;
}
