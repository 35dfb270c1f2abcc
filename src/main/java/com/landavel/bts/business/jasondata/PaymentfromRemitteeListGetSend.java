/*
 * JsondataSend subclass carrying a user id, a key string, and start and count integers.
 */
package com.landavel.bts.business.jasondata;

public class PaymentfromRemitteeListGetSend extends JsondataSend {

    public String userId;

    public String key;

    /**
     * 开始位置
     */
    public int start;
    /**
     * 获取个数
     */

    public int count;

}
