/*
 * Request for the account statement, paged by start and count and filtered by timeType, a begin
 * and end time, and orderType.
 */
package com.landavel.bts.business.jasondata.wholesalerquery;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * 往来账查询；初值与筛选默认选中的“全部”一致（时间 7，类别 -1）
 */
public class AmountExchangeSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public int timeType = 7;
    public long beginTime;
    public long endTime;
    public int orderType = -1;
}
