package com.landavel.bts.business.jasondata;

public class ReportMysaledetailSend extends JsondataSend {

    public String userId;
    /**
     * Keep this and containSub equal to the values sent for the summary, so the detail rows match
     * its counts.
     */
    public String filterUserIds;

    //  0-本月，1-本年，2-自定义
    public int timeType;
    public boolean containSub;

    //搜索开始时间
    public Long beginTime;
    //搜索结束时间
    public Long endTime;

    // 数据类型 1-意向次数 2-合同次数 3-掉渣次数  4-投诉次数  5-退单次数 6-回款金额 7-实际回款 8-合同金额
    public int type;

    //每页数量
    public int count;
    public String key;
    public int start;
}
