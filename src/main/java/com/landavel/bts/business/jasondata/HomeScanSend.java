/*
 * Carries a user id and the scanned key string.
 */
package com.landavel.bts.business.jasondata;

public class HomeScanSend extends JsondataSend {
    public String userId;
    public String key;// 扫描得到的二维码
}
