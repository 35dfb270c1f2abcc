package com.landavel.bts.business.jasondata;

/**
 * key filters the candidates by keyword; type 1 daily, 2 weekly, 3 monthly.
 */
public class DailyGetnotifyusersSend extends JsondataSend {
    public String userId;//操作用户ID
    public int type;//日志类别 1.日报 2.周报 3.月报
    public String key;//关键字
}
