/*
 * Request for the rebate query, paged by start and count, with timeType, beginTime and endTime for
 * the time filter.
 */
package com.landavel.bts.business.jasondata.wholesalerquery;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * 返利查询；timeType 初值 7 与筛选默认选中的“全部”一致
 */
public class ReBateQuarySend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public int timeType = 7;
    public long beginTime;
    public long endTime;
}
