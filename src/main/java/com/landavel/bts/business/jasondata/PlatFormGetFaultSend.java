/*
 * Request with userId, categoryId, brandId, start, count, key and model fields.
 */
package com.landavel.bts.business.jasondata;

public class PlatFormGetFaultSend extends JsondataSend {
    public String userId;
    public int categoryId;
    public int brandId;
    public int start;
    public int count;
    public String key;
    public String model;


}
