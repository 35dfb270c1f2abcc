/*
 * Sends the user, the delivery ID and float coordinates, plus a type: 1 for details, 2 for a scan.
 */
package com.landavel.bts.business.jasondata;

public class DeliVeryDetailSend extends JsondataSend {
    public String userId;//用户名
    public long deliveryId;
    public float longitude;//经度
    public float latitude;//纬度
    public int type;//1为详情，2为扫一扫
}
