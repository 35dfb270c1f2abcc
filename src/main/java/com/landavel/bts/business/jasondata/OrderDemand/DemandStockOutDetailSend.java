/*
 * Request body selecting one stockOutId within a demandId for userId. Both ids are primitive longs
 * and default to 0.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"demandId":3,"userId":"1","stockOutId":1}
 */


public class DemandStockOutDetailSend extends JsondataSend{
    public String userId;
    public long demandId;
    public long stockOutId;

}
