/*
 * Paged product query for one wholesalerId, narrowed by the productType, key and brandCode
 * strings. start and count default to 0.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"key":"","start":0,"wholesalerId":4,"count":10,"brandCode":"","userId":"1","productType":""}
 */


public class ProductGetWholeSaleProductSend extends JsondataSend {

    public String userId;
    public int start;
    public int count;
    public long wholesalerId;
    public String productType ;//": "",
    public String key;//": "",
    public String brandCode;// ""
}
