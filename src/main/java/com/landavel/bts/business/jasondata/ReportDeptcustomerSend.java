package com.landavel.bts.business.jasondata;

public class ReportDeptcustomerSend extends JsondataSend {

    /**
     * Request for one department's customer list, paged by start and count.
     */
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


    // 0-客户创建时间 1-完结时间
    public int custType;

    // 每页数量
    public int count;
    // 开始序号
    public int start;
}
