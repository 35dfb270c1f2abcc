/*
 * Request body asking for one demand by demandId and code on behalf of userId, which is held as
 * text.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"code":"1010002121121","demandId":7,"userId":1}
 */
public class DetailSend extends JsondataSend{
    public String code;
    public String userId;
    public long demandId;
}
