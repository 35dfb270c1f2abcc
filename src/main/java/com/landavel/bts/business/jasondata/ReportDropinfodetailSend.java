/*
 * Paged request for details under one type code; the begin and end times are boxed Long, so they
 * may be null.
 */
package com.landavel.bts.business.jasondata;

public class ReportDropinfodetailSend extends JsondataSend {

    public String userId;
    //  0-本月，1-本年，2-自定义
    public int timeType;

    //搜索开始时间
    public Long beginTime;
    //搜索结束时间
    public Long endTime;

    //压降原因
    public String typeCode;

    // 查询关键词
    public String key;


    // 每页数量
    public int count;
    // 开始序号
    public int start;
}
