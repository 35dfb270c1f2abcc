/*
 * Records a visit: the job id plus the float longitude, float latitude and address of the sign-in.
 */
package com.landavel.bts.business.jasondata;

public class RepairSignSend extends JsondataSend {
    public String userId;
    public long   repairId;//工单Id
    public float  longitude;//经度
    public float  latitude;//纬度
    public String addr;//地址
}
