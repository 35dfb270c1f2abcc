package com.landavel.bts.business.jasondata;

/**
 * Request for the after-sale detail share data, keyed by user and repair id.
 */
public class AfterSaleDetailShareDataSend extends JsondataSend{
    public String userId;
    public long repairId;
//params
//        0	<params>	参数
//
//1	    <userId></userId>	userId
//
//3	    <repairId>
}
