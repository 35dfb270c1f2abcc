/*
 * Request for product statistics with a key, a time type, a begin and end time, start, count and
 * isDeliver.
 */
package com.landavel.bts.business.jasondata;

public class ProductStatSend extends JsondataSend {

    public String userId;
    public int count;
    public String key;
    public int timeType;// 时间类型 年、月、日、合同日
    public long beginTime;
    public long endTime;
    public int start;
    public int isDeliver;
}
