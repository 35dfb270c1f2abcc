package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Request for calendar entries. The lists are raw-typed and start empty, so an empty type list
 * sends no filter values.
 */
public class HomeScheduleCalendarGetlistSend extends JsondataSend {
    public String userId;
    public ArrayList type = new ArrayList();//* 指定的筛选类型（可多选）0 安装 1 维修 2 回访 3销售
    public ArrayList scheduleUserIds = new ArrayList();//筛选的创建人（单选）
    public String key;//搜索的关键字，可查询标题、用户名、地址
    /**
     * Milliseconds; endTime must be greater, and the span must be at most one month.
     */
    public long startTime;//* 查询的起始日，精确到毫秒 结束时间大于起始时间，时间差不超过一个月。
    public long endTime;//* 查询的结束日，精确到毫秒 结束时间大于起始时间，时间差不超过一个月。
}
