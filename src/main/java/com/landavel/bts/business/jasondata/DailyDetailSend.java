/*
 * Names the requesting user and the long ID of the log to fetch.
 */
package com.landavel.bts.business.jasondata;

public class DailyDetailSend extends JsondataSend {// 日志详情
    public String userId;//操作用户ID
    public long dailyId;//日志ID
}
