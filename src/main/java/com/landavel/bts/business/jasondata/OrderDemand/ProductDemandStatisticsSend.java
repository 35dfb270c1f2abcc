/*
 * Paged query narrowed by key, timeType, a beginTime to endTime range and isDeliver. Every numeric
 * field is primitive and defaults to 0.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"key":"","start":0,"count":10,"userId":1,"timeType":1,"beginTime":1,"endTime":1,"isDeliver":0}
 */


public class ProductDemandStatisticsSend extends JsondataSend{

    public String userId;
    public int start ;//":0,
    public int count ;//":10,
    public String key ;//":"",
    public int timeType ;//":1,
    public long beginTime ;//":1,
    public long endTime ;//":1,
    public int isDeliver ;// 0
}
