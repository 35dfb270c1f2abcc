/*
 * Request confirming an outbound scan: the user, letteId, a remark, the store id, the scanned
 * products and file ids.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class StorageExitScanConfirmSend extends JsondataSend {

    /**
     * userId : 8
     * letteId : 3
     * remark : 说明
     * storeId : 1
     * products : [{"barCode":"1231dfasd","code":"1.3.1","num":1}]
     * fileIds : [1,2]
     */

    public String userId;
    public long letteId;
    public String remark;
    public long storeId;
    public ArrayList<Product> products = new ArrayList<>();
    /**
     * Not initialised, so it is null until assigned, unlike products.
     */
    public ArrayList<Integer> fileIds;

    public static class Product {
        /**
         * barCode : 1231dfasd
         * code : 1.3.1
         * num : 1
         */

        public String barCode;
        public String code;
        /**
         * A double, while the sample shows whole numbers; fractions are allowed.
         */
        public double num;
    }
}
