package com.landavel.bts.business.jasondata;

/**
 * Paged, filtered query for the dispatch list; times are long values.
 */
public class RepairGetDispatchListSend extends JsondataSend {
    /**
     * userId : 1
     * start : 0
     * count : 0
     * type : 0
     * status : 0
     * finishStatus : 0
     * reqStartTime : 0
     * reqEndTime : tar
     * dispatchStartTime : 0
     * dispatchEndTime : 0
     * key : key
     */

    public String userId;
    public int start;
    public int count;
    public int type;
    public int status;
    public int finishStatus;
    public long reqStartTime;
    public long reqEndTime;
    public long dispatchStartTime;
    public long dispatchEndTime;
    public String key;
}
