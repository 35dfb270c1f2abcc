/*
 * Pairs the acting user ID with the long ID of the log to delete.
 */
package com.landavel.bts.business.jasondata;

public class DailyDeleteSend extends JsondataSend {// 日志删除
    public String userId;//操作用户ID
    public long dailyId;//日志ID
}
