/*
 * Request payload with type, paging start and count, time range selector, optional begin and end
 * times, stage code, customer type and filters.
 */
package com.landavel.bts.business.jasondata;

public class ContactListSend extends JsondataSend {
    public int type;
    public int start;
    public int count;
    public String userId;
    public int timeType;
    /**
     * Both bounds are boxed Long, so either can stay null when no range is given.
     */
    public Long beginTime;
    public Long endTime;
    public String stageCode;
    public int custType;
    public int hasSub;//是否显示下属联系人
    public String key;//按客户名称查询
    public long custId;  //按客户id查询
}
