/*
 * Request body that asks for one purchase order detail by id or code for a user.
 */
package com.landavel.bts.business.jasondata;

/**
 * 采购订单
 */

public class PurchaseOrderDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public String code;

}
