/*
 * JsondataSend subclass with user id, a long custId, and start and count integers.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdCustIdSCListSend extends JsondataSend {
    public String userId;

    public long custId;

    public int start;

    public int count;

}
