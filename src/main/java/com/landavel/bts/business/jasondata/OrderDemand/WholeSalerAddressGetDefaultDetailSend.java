/*
 * Request body asking for the default address and details for one wholesalerId on behalf of
 * userId.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * 获取默认地址和信息
 * {"wholesalerId":3,"userId":1}
 */
public class WholeSalerAddressGetDefaultDetailSend extends JsondataSend {
    public String userId;
    public long wholesalerId;
}
