package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Request to dispatch a repair order; type chooses who receives it.
 */
public class RepairDispatchSend extends JsondataSend {
    /**
     * userId : 1
     * repairId : 0
     * toUserIds : [0]
     * toUserId : 0
     * type : 0
     * remark : a
     * filesIds : [0]
     * reqTime : 0
     */

    public String userId;
    public long repairId;
    /**
     * Starts empty, so the list is sent as [] rather than omitted.
     */
    public ArrayList<Long> toUserIds= new ArrayList<>();
    public long toUserId;
    public int type;//0指定维修人员 1委托分公司 2委托第三方
    public String remark;
    /**
     * Left null unless set, unlike toUserIds.
     */
    public ArrayList<Long> filesIds;
    public long reqTime;
}
