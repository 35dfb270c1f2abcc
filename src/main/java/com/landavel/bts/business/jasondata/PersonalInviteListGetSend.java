/*
 * JsondataSend subclass carrying user id, key, companyCode, and start and count integers.
 */
package com.landavel.bts.business.jasondata;

public class PersonalInviteListGetSend extends JsondataSend {
    public String userId;
    public String key;
    public String companyCode;
    public int start;
    public int count;
}
