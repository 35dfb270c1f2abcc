/*
 * Request payload naming one settlement by long id and code, with the user id.
 */
package com.landavel.bts.business.jasondata;

public class ConstructionCostSettleDetailSend extends JsondataSend {
    public String userId;
    // 详情
    public long id;
    // 结算编码
    public String code;
}
