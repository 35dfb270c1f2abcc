package com.landavel.bts.business.jasondata;

/**
 * Paged, filtered query for the repairs-to-handle list.
 */
public class RepairGetDealListSend extends JsondataSend {
    /**
     * userId : 1
     * start : 0
     * count : 20
     * sortType : 0
     * repairerId : 0
     * timType : 0
     * startTime : 20151010
     * endTime : 20151010
     * status : 0
     * key : key
     * moneyFlag : 0    //是否查询价格字段
     */

    public String userId;
    public int start;
    public int count;
    public int sortType;
    public int repairerId;
    public int timType;
    public long startTime;
    public long endTime;
    public int status;
    public String key;
    /**
     * Tells the server whether price fields are returned.
     */
    public int moneyFlag;
    public String barcode;
}
