/*
 * JsondataSend subclass carrying only a user id and a long letteId.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdLetteIdSend extends JsondataSend {
    public String userId;

    public long letteId;
}
