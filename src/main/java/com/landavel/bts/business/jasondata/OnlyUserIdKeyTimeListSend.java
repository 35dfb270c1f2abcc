/*
 * JsondataSend subclass with user id, key, a startTime to endTime pair of longs, and start and
 * count.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdKeyTimeListSend extends JsondataSend {
    public String userId;

    public String key;

    public long startTime;

    public long endTime;

    public int start;

    public int count;
}
