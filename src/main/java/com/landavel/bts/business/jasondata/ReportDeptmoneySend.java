package com.landavel.bts.business.jasondata;

public class ReportDeptmoneySend extends JsondataSend {

    public String userId;
    //  0-本月，1-本年，2-自定义
    public int timeType;

    //搜索开始时间
    public long beginTime;
    //搜索结束时间
    public long endTime;

    //部门id
    public long deptId;

    // 查询关键词
    public String key;


    // 0-入账 1-预存 2-退费
    public int moneyType;

    // 每页数量
    public int count;
    // 开始序号
    public int start;
}
