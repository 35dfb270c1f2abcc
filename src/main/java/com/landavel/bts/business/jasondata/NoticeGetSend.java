/*
 * JsondataSend subclass with user id, type, key, typeCode, and a start offset and count.
 */
package com.landavel.bts.business.jasondata;

public class NoticeGetSend extends JsondataSend {

    public String userId;
    public int type;
    public String key;
    public int start;
    public int count;
    public String typeCode;
}
