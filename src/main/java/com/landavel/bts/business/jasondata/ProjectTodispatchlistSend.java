/*
 * Request for the dispatch list with a user, a start and count, a sort type, a key and time
 * ranges. The range bounds are boxed Long, so each one can stay null on its own.
 */
package com.landavel.bts.business.jasondata;

public class ProjectTodispatchlistSend extends JsondataSend {

    public String userId;
    public int count;
    public int start;
    // 0.电话/市场/展厅访问 1.点击次数/云模板访问/
    public int sort_type;
    public String key;

    /**
     * 时间都是时间戳，可以不填 latestTime 最近联系时间区间 contractTime 合同时间区间
     * planDispatchTime 计划派单时间区间
     */

    public Long beginLatestTime;
    public Long endLatestTime;
    public Long beginContractTime;
    public Long endContractTime;
    public Long beginPlanDispatchTime;
    public Long endPlanDispatchTime;
}
