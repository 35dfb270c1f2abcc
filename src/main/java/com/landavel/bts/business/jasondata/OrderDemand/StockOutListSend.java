/*
 * Request body asking for the stock-outs of one demandId on behalf of userId.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * 出库单列表
 * {"demandId":4,"userId":1}
 */
public class StockOutListSend extends JsondataSend {
    public String userId;
    public long demandId;
}
