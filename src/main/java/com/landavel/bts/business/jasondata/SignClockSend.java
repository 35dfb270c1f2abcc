package com.landavel.bts.business.jasondata;

public class SignClockSend extends JsondataSend {
    public String userId;
    /**
     * Boxed, so the value stays null when no location is available.
     */
    public Double longitude;
    public Double latitude;
    public String addr;
    /**
     * Compared against the mac entries in the wifi list.
     */
    public String mac;

    //类型  1-正常签到 2-正常签退 3-晚到签到 4-早退签退 5-无打卡设置
    public int type;
}
