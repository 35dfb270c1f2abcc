package com.landavel.bts.business.jasondata;

/**
 * 我的绩效目标
 */

public class SalePerformanceGoalSend extends JsondataSend {


    /**
     * userId : 8
     * type : 0
     * year : 0
     * count : 12
     * start : 0
     */

    public String userId;

    //类型0-月度，1-季度，2-半年，3-年度
    public int type;

    //类型为1时为年数，类型为0时为月份  2为1为上半年 2为下半年
    public int year;

    //类型为0时为月份，类型为1时为季度
    public int month;

    /**
     * Twelve rows fit one year of monthly periods.
     */
    public int count;
    public int start;

}
