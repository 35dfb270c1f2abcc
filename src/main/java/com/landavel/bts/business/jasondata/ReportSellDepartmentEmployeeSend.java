/*
 * Paged time-range request with an int id, a contract type code and a separate-statistics flag.
 */
package com.landavel.bts.business.jasondata;

public class ReportSellDepartmentEmployeeSend extends JsondataSend {

    public String userId;
    //  0-本月，1-本年，2-自定义
    public int timeType;

    //搜索开始时间
    public long beginTime;
    //搜索结束时间
    public long endTime;

    //开始行号，从0开始
    public int start;
    //每页数量
    public int count;

    /**
     * An int, unlike the long ids in other requests here.
     */
    public int id;

    //合同类型
    //1-空调合同，2-新加坡合同，3-安装合同，4-渠道商合同，5-驻点合同
    public String contractType;

    //是否按类型统计
    public boolean isSeparate;
}
