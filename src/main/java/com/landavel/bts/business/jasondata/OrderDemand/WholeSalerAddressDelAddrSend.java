/*
 * Request body naming one addrId for userId; addrId defaults to 0.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"addrId":2,"userId":2}
 */

public class WholeSalerAddressDelAddrSend extends JsondataSend {

    public String userId;
    public long addrId;
}
