package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Request body that wraps one Pick with customer, user ids, photo ids, a product list and store,
 * plus a flowId that can be null.
 */
public class AddStoragePickingSend extends JsondataSend {


    public String userId;
    public Pick pick = new Pick();
    public Long flowId;

    /**
     * Pick is an inner, non-static class, so each instance needs an enclosing
     * AddStoragePickingSend; the pick field creates one together with the request.
     */
    public class Pick {

        public long id;
        public long time;
        public String remark;
        public long custId;
        public long custType;
        public long agentUserId;
        public long pickUserId;
        /**
         * photoIds stays null unless it is assigned, while products starts as an empty list.
         */
        public ArrayList<Integer> photoIds;
        public ArrayList<Product> products = new ArrayList<>();

        public long storeId;
    }

    public static class Product {

        public String barcodes;
        public String code;
        public float num;
        public double price;
    }
}
