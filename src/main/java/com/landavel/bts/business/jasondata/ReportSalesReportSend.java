package com.landavel.bts.business.jasondata;

//业务员报表
public class ReportSalesReportSend extends JsondataSend {

    public String userId;

    //是否包含了下属
    public boolean containSub = true;
    /**
     * 时间类型  0-本月 1-本年 2-自定义
     */
    public int timeType;

    //搜索开始时间
    public long beginTime;
    //搜索结束时间
    public long endTime;

    //查询关键词
    public String quryKey;

    public long deptId;

    //排序字段
    public String sortField;

    //排序方式
    public String sortOrder = "desc";

    public int start;
    public int count;

    //仅显示本人，不传或者传0都是全部，传1
    public int onlyMyself;
}
