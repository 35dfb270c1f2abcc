package com.landavel.bts.business.jasondata;

/**
 * Here type differs from the list: 0 all, 1 signing, 2 rejected, -1 shipping.
 */
public class DeliveryGetstatisticsSend extends JsondataSend {
    public String userId;
    public int count;//数量
    public int start;
    public int type;//0所有 1 签收中 2驳回 -1发货中
    public String key;
    public long storageId;
    public long endTime;//结束时间
    public long startTime;//开始时间

}
