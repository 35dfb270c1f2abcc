/*
 * Request looking up a product by barCode, sent with userId.
 */
package com.landavel.bts.business.jasondata;

public class RepairGetProductSend extends JsondataSend {
    /**
     * userId : 1
     * barCode : 条形码
     */

    public String userId;
    public String barCode;
}
