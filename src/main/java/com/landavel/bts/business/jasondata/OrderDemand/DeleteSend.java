/*
 * Request body carrying id, userId and demandId. The boxed Long ids can stay null, unlike
 * primitive longs.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"id":10007,"userId":20219,"demandId":1}
 */


public class DeleteSend extends JsondataSend {

    public Long demandId;
    public String userId;
    public Long id;

}
