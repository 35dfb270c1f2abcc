/*
 * Request body naming one addrId whose details are wanted for userId.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"userId":4,"addrId":4}

 */

public class WholeSalerAddressDetailSend extends JsondataSend{
    public String userId;
    public long addrId;
}
