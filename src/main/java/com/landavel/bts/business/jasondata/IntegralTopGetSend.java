/*
 * Carries the filters for a ranking request: time bounds, rule type, time range type and group id,
 * each boxed so any of them may be left null.
 */
package com.landavel.bts.business.jasondata;

public class IntegralTopGetSend extends JsondataSend{
    public String userId;
    /**
     * 起始时间
     */
    public Long beginTime;
    /**
     * 结束时间
     */
    public Long endTime;
    /**
     * 录分细分分类
     */
    public Integer ruleType;
    /**
     * 排名范围(0:全部 1:本月 2:本周)
     */
    public Integer timeType;
    /**
     * 积分个人小组Id
     */
    public Long groupId;
}
