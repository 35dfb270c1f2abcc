/*
 * Request body that queries one order by its code for a staff user id.
 */
package com.landavel.bts.business.jasondata;

/**
 * 查询订单 请求
 */

public class QueryOrderSend extends JsondataSend {
    // 员工id
    public String userId;
    public String orderCode;
}
