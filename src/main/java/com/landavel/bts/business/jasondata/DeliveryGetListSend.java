/*
 * Request paged by start and count, filtered by keyword, storage ID, a start and end time, float
 * coordinates, and a type of 0, 1 or -1.
 */
package com.landavel.bts.business.jasondata;

public class DeliveryGetListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public String key;
    public long storageId;
    public long endTime;//结束时间
    public long startTime;//开始时间
    public float longitude;
    public float latitude;
    public long time;
    public int type;//0所有,1:签收中，-1:签收完成

}
