/*
 * JsondataSend subclass carrying only a user id string and a long time value.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdTimeSend extends JsondataSend {
    public String userId;

    public long time;
}
