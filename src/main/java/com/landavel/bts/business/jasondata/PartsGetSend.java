/*
 * JsondataSend subclass carrying user id, key, and start and count integers.
 */
package com.landavel.bts.business.jasondata;

public class PartsGetSend extends JsondataSend {

    public String userId;
    public int start;
    public int count;
    public String key;
}
