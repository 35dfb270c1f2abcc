/*
 * Request body naming the addrId to mark as default for userId.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"addrId":4,"userId":2}
 */


public class WholeSalerAddressSetDefaultAddrSend extends JsondataSend{
    public String userId;
    public long addrId;
}
