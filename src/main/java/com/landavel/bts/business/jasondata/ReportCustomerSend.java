/*
 * Request fields: the requesting user, a time-range mode, and search begin and end times as long
 * values.
 */
package com.landavel.bts.business.jasondata;

public class ReportCustomerSend extends JsondataSend {

    public String userId;
    //  0-本月，1-本年，2-自定义
    public int timeType;

    //搜索开始时间
    public long beginTime;
    //搜索结束时间
    public long endTime;
}
