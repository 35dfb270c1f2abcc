/*
 * Paged address query with a key filter for userId; start and count default to 0.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * 查询地址
 * {"start":0,"count":30,"key":"","userId":1}
 */
public class WholeSalerAddressGetListSend extends JsondataSend {
    public String userId;
    public int start ;
    public int count ;
    public String key;
}
