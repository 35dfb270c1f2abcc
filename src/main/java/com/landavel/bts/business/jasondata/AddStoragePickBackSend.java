package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Request body that wraps one Pickback, holding its customer, times, user ids, image ids and a
 * list of products with barcodes, code, quantity and price.
 */
public class AddStoragePickBackSend extends JsondataSend {


    public String userId;
    public Pickback pickback = new Pickback();

    /**
     * Pickback is an inner, non-static class, so each instance needs an enclosing
     * AddStoragePickBackSend; the field initializer above creates one together with the request.
     */
    public class Pickback {

        public long id;
        public long pickId;
        public int type;
        public long time;
        public String remark;
        public long backUserId;
        /**
         * imageIds has no initializer and stays null unless it is assigned, while products starts
         * empty.
         */
        public ArrayList<Integer> imageIds;
        public ArrayList<Product> products = new ArrayList<>();
        public long custId;

        public long agentUserId;
        public long storeId;
    }

    public static class Product {

        public String barcodes;
        public String code;
        public float num;
        public double price;
    }
}
