/*
 * JsondataSend subclass with user id, start and count, timeType with a beginTime to endTime range,
 * filterUserIds, isMy and key.
 */
package com.landavel.bts.business.jasondata;

public class PaymentMoneyListSend extends JsondataSend {

    public String userId;

    public int start;

    public int count;

    public int timeType;

    public long beginTime;

    public long endTime;

    /**
     * 过滤
     */
    public String filterUserIds;
    /**
     * 是否查看自己
     */
    public boolean isMy = false;
    /**
     * 搜索关键字
     */
    public String key;
}
