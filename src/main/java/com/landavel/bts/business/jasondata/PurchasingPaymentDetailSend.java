/*
 * Request body that asks for one purchase payment detail by id or code for a user.
 */
package com.landavel.bts.business.jasondata;

/**
 * 采购订单 付款 详情
 */

public class PurchasingPaymentDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public String code;

}
