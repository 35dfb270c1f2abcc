/*
 * JsondataSend subclass carrying a user id, a key string, and start and count integers.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdKeyListSend extends JsondataSend {
    /**
     * userId, key, start,count
     */
    public String userId;
    public String key;
    public int start;
    public int count;
}
