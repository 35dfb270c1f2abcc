/*
 * Request body that saves expiry start times for a contract: common entries set a start time per
 * code, and otherProduct entries set a start time for each bar code of a product.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ContractSetProductExpiryTimeSend extends JsondataSend {
    public  ArrayList<Common> common = new ArrayList<>();
    public ArrayList<OtherProduct> otherProduct = new ArrayList<>();
    public String userId;
    public long custId;
    public long contractId;

    public static class Common {
        public String code;
        public long startTime;

    }

    /**
     * Has the same shape as ContractGetProductExpiryTime.OtherProduct but sends only the code and,
     * for each bar code, a startTime instead of expiryTime.
     */
    public static class OtherProduct {
        public String code;
        public ArrayList<ProductBarCode> productBarCode = new ArrayList<>();

        public static class ProductBarCode {
            public String barCode;
            public long startTime;
        }

    }

}
