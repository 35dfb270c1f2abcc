/*
 * Paged, filtered query for order demands. start defaults to 0 and count stays 0 unless set;
 * queyKey, custId and the startTime to endTime range narrow the results.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * 查询的方法
 * {"start":0,"queyKey":"备注","startTime":"1474630860645","count":30,
 * "endTime":"1474630863825","userId":"1","custId":12}
 */
public class GetOrderDemandListSend extends JsondataSend{

    public String userId;
    public int start = 0;
    public int count;
    public long custId ; // 1,
    public long endTime ; // 1474630863825,
    public String queyKey;//": null,
    public long startTime ; // 1474630860645
}
